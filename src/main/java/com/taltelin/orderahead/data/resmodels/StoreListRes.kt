/*
 * Maps the store list response's "Data" then "Stores" array to StoreDto objects.
 */
package com.taltelin.orderahead.data.resmodels

import com.google.gson.annotations.SerializedName
import com.taltelin.orderahead.data.dto.StoreDto

class StoreListRes(@SerializedName("Data") var data: Data) {
    class Data {
        @SerializedName("Stores")
        var storeDto: List<StoreDto> = ArrayList()
    }
}
