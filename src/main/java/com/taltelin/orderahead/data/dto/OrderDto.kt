/*
 * Carries one order as Gson reads it: identifiers, timing, status, store, total, customer contact
 * details and the ordered items.
 */
package com.taltelin.orderahead.data.dto

import com.google.gson.annotations.SerializedName

class OrderDto {

    /**
     * Gson fills id from either OrderId or _id when parsing, and writes it back out under OrderId.
     */
    @SerializedName(value="OrderId", alternate = ["_id"])
    var id : String = ""
    @SerializedName("OrderNo")
    var orderNo : Int = 0
    @SerializedName("CreatedDate")
    var createDate : String = ""
    @SerializedName("Status")
    var status : Int = 0
    @SerializedName("PickupDate")
    var pickupDate : String = ""
    /**
     * The single OrderItem and the OrderItems list are separate keys, so a response may fill
     * either one. Both default to empty objects.
     */
    @SerializedName("OrderItem")
    var cartProductDto: CartProductDto = CartProductDto()
    @SerializedName("OrderItems")
    var cartProductsDto: ArrayList<CartProductDto> = ArrayList()
    @SerializedName("StoreNo")
    var storeNo: Int = 0
    @SerializedName("TotalAmount")
    var totalAmount: Double = 0.0
    @SerializedName("UserName")
    var userName: String? = null
    @SerializedName("UserEmail")
    var userEmail: String? = null
    @SerializedName("UserPhone")
    var userPhone: String? = null
    @SerializedName("TimeSlot")
    var timeSlot: String? = null
    @SerializedName("OrderSequence")
    var orderSequence: Int = 0

}
