/*
 * Reads the Data array into an order list that stays empty when Data is absent.
 */
package com.taltelin.orderahead.data.resmodels

import com.google.gson.annotations.SerializedName
import com.taltelin.orderahead.data.dto.OrderDto

class CreateOrderRes {
    @SerializedName("Data")
    val orderDtoList: ArrayList<OrderDto> = ArrayList()
}
