/*
 * Describes one analytics event as a Gson-mapped object. The four constructor values are required,
 * while location, user, store, product and place details are optional properties set after
 * construction and left null when unknown. The annotations fix the JSON keys, so renaming a Kotlin
 * property does not change the payload, but changing a key does. Nested Product entries carry
 * per-item pricing and catalog data, and the companion constants supply the event name values.
 */
package com.taltelin.orderahead.domain.models

import com.google.gson.annotations.SerializedName

class MLAnalyticEvent (
    @SerializedName("SessionId")
    var sessionId: String,
    @SerializedName("DeviceId")
    var deviceId: String,
    @SerializedName("EventName")
    var name: String,
    @SerializedName("EventTimesTamp")
    var timestamp: Long
): BaseModel() {

    @SerializedName("Latitude")
    var latitude: Double? = null
    @SerializedName("Longitude")
    var longitude: Double? = null
    /**
     * Unlike the other keys, this key is lowercase, and every instance starts with the value
     * "Android".
     */
    @SerializedName("source")
    var source: String = "Android"
    @SerializedName("IsLoginUser")
    var isLoginUser: Boolean? = null
    @SerializedName("DivisionCode")
    var divisionCode: String? = null
    @SerializedName("StoreNo")
    var storeNo: String? = null
    @SerializedName("Guid")
    var guid: String? = null
    @SerializedName("ProductList")
    var productList: List<Product>? = null
    @SerializedName("City")
    var city: String? = null
    @SerializedName("Country")
    var country: String? = null

    /**
     * Name and price must be given; every other field defaults to null or false.
     */
    class Product(
        @SerializedName("ProductName")
        var name: String,
        @SerializedName("UPC")
        var upc: String? = null,
        @SerializedName("Price")
        var price: Double,
        @SerializedName("SalePrice")
        var salePrice: Double? = null,
        @SerializedName("CategoryId")
        var categoryId: String? = null,
        @SerializedName("DepartmentId")
        var departmentId: String? = null,
        @SerializedName("DepartmentGroupId")
        var departmentGroupId: String? = null,
        @SerializedName("IsPromotionalProduct")
        var isFreshDealProduct: Boolean = false,
        @SerializedName("IsRecommendedItem")
        var isRecommendedItem: Boolean = false,
        @SerializedName("VariantGroupName")
        var variantGroupName: String? = null,
        @SerializedName("VariantId")
        var variantId: String? = null
    )

    /**
     * Constant names and sent values differ in places: EVENT_SELECT_ITEM sends "VIEW_ITEM" and
     * EVENT_PLACE_ORDER sends "PURCHASE".
     */
    companion object {
        const val EVENT_START_SESSION: String = "START_SESSION"
        const val EVENT_END_SESSION: String = "END_SESSION"
        const val EVENT_ADD_TO_CART: String = "ADD_TO_CART"
        const val EVENT_REMOVE_FROM_CART: String = "REMOVE_FROM_CART"
        const val EVENT_SELECT_ITEM: String = "VIEW_ITEM"
        const val EVENT_PLACE_ORDER: String = "PURCHASE"
    }
}
