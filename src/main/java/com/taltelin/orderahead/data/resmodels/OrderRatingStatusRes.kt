/*
 * Reads an order's rating flags from Data.
 */
package com.taltelin.orderahead.data.resmodels

import com.google.gson.annotations.SerializedName

class OrderRatingStatusRes(
    @field:SerializedName(value = "Data")
    var data: Data
) {

    class Data(
        @field:SerializedName(value = "RatingAllowed")
        var isRatingAllowed: Boolean = true,

        @field:SerializedName(value = "IsOrderRated")
        var orderRated: String? = null
    )
}
