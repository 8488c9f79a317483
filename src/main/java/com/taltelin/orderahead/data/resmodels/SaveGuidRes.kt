/*
 * Maps the save-GUID response; data and each of its CID, Division and GUID strings are nullable
 * and stay null when the JSON leaves them out.
 */
package com.taltelin.orderahead.data.resmodels

import com.google.gson.annotations.SerializedName

class SaveGuidRes {
    @SerializedName("Data")
    var data: Data? = null

    class Data {
        @SerializedName("CID")
        var cid: String? = null
        @SerializedName("Division")
        var division: String? = null
        @SerializedName("GUID")
        var guid: String? = null
    }
}
