/*
 * Models an order with its pickup time, status and cart lines. The total is recomputed from the
 * cart on each read. Equality and hashing use only id, so two Orders with the same id match in
 * sets and maps even when their status or contents differ.
 */
package com.taltelin.orderahead.domain.models

import org.joda.time.DateTime
import org.joda.time.format.DateTimeFormat

data class Order(
        var id: String,
        var number: Int,
        var sequence: Int,
        var storeNumber: Int,
        var status: STATUS = STATUS.PLACED,
        // defaults to the current time in milliseconds
        var pickUpDate: Long = DateTime().millis,
        var cartProducts: MutableList<CartProduct> = ArrayList(),
        var isRatingAllowed: Boolean = false
) : BaseModel() {

    var isReOrderAvailable: Boolean = true
    var isEmailNotificationEnabled:Boolean = false
    var isSMSNotificationEnabled:Boolean = true

    /**
     * outputFormat is a Joda pattern such as "dd/MM/yyyy", and pickUpDate is printed in the
     * default time zone.
     */
    fun getFormattedPickDate(outputFormat: String): String {
        return DateTimeFormat.forPattern(outputFormat).print(pickUpDate)
    }

    val total: Double
        get() {
            var total = 0.0
            for (product in cartProducts) {
                total += product.totalPrice
            }
            return total
        }

    /**
     * A null argument or one of another type yields false, because the safe cast gives null and id
     * is never null.
     */
    override fun equals(other: Any?): Boolean {
        return this.id == (other as? Order)?.id
    }

    override fun hashCode(): Int {
        var result = id.hashCode()
        return result
    }

    override fun toString(): String {
        return "Order(id=$id, number=$number, sequence=$sequence, storeNumber=$storeNumber, " +
                "status=$status, pickUpDate=$pickUpDate, cartProducts=$cartProducts, " +
                "isRatingAllowed=$isRatingAllowed)"
    }

    enum class STATUS(val value: Int) {
        PLACED(1),
        ACKNOWLEDGED(2),
        COMPLETED(3),
        CANCELLED(4)
    }
}
