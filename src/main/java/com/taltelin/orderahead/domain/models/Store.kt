/*
 * Describes a store location with address, coordinates and distance. Two stores are equal when
 * their number and division code match, whatever their other fields hold.
 */
package com.taltelin.orderahead.domain.models

data class Store(
    var name: String,
    var number: Int = 0,
    var divisionCode: String,
    var guid: String? = null,
    var address: String? = null,
    var city: String? = null,
    var state: String? = null,
    var zipCode: String? = null,
    var phone: String? = null,
    var isActive: Boolean = false,
    var isNonKPS: Boolean = false,
    var latitude: Double = 0.0,
    var longitude: Double = 0.0,
    var distance: Double = 0.0
) {
    /**
     * Replaces the data class equality, so a store whose address or distance has changed still
     * matches itself.
     */
    override fun equals(other: Any?): Boolean {
        return other is Store && number == other.number && divisionCode == other.divisionCode
    }

    // Only number and divisionCode, as in equals
    override fun hashCode(): Int {
        var result = number
        result = 31 * result + divisionCode.hashCode()
        return result
    }

    /**
     * A null city, state or zip prints as "null", e.g. "null, null null (0.0 mi)".
     */
    val restAddress: String
        get() = "$city, $state $zipCode ($distance mi)"
}
