/*
 * Reads the GUID string nested under the response's Data object.
 */
package com.taltelin.orderahead.data.resmodels

import com.google.gson.annotations.SerializedName

class CreateGUIDRes(
    @field:SerializedName(value = "Data")
    var data: Data
) {
    class Data(@field:SerializedName(value = "GUID")
               var guid: String)
}
