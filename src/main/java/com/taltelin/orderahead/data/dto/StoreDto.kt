/*
 * Holds one store record read from JSON through Gson, mapping the server's capitalised keys onto
 * Kotlin properties. The name, number and division code are required constructor values, while the
 * address, contact, image, location and status fields are body properties with defaults.
 */
package com.taltelin.orderahead.data.dto

import com.google.gson.annotations.SerializedName

class StoreDto(
    @field:SerializedName(value = "StoreName")
    var name: String,
    @field:SerializedName(value = "StoreNumber")
    var number: String,
    @field:SerializedName(value = "DivisionCode")
    var divisionCode: String
) {

    @SerializedName(value = "Address")
    var address: String? = null

    @SerializedName(value = "City")
    var city: String? = null

    @SerializedName(value = "State")
    var state: String? = null

    @SerializedName(value = "ZipCode")
    var zipCode: String? = null

    @SerializedName(value = "Phone")
    var phone: String? = null

    @SerializedName(value = "Fax")
    var fax: String? = null

    @SerializedName(value = "Image150")
    var image150Link: String = ""

    @SerializedName(value = "Image300")
    var image300Link: String = ""

    @SerializedName(value = "Image600")
    var image600Link: String = ""

    @SerializedName(value = "Image800")
    var image800Link: String = ""

    @SerializedName(value = "Image1024")
    var image1024Link: String = ""

    /**
     * Starts as two zeros, so indices 0 and 1 stay in range while the default is kept.
     */
    @SerializedName(value = "Location")
    var latLng: DoubleArray = doubleArrayOf(0.0, 0.0)

    @SerializedName(value = "Distance")
    val distance: String? = null

    @SerializedName(value = "Active")
    var isActive: Boolean = false

    @SerializedName(value = "NonKpsStore")
    var isNonKps: Boolean = false

    @SerializedName(value = "TimeZone")
    var timeZone: String? = null
}
