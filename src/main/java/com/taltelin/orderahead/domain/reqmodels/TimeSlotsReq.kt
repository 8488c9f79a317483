/*
 * Request body pairing an order date with the cart's products, sent under Items.
 */
package com.taltelin.orderahead.domain.reqmodels

import com.google.gson.annotations.SerializedName

class TimeSlotsReq {
    @SerializedName("OrderDate")
    var orderDate: String? = null

    @SerializedName("Items")
    var cartProducts: List<ProductReq> = ArrayList()
}
