/*
 * Holds a customer's name, email, phone numbers, loyalty card, and notification and rating
 * preferences. fullName joins the two name parts with one space, and mobileNumber chooses one
 * contact number.
 */
package com.taltelin.orderahead.domain.models

class Customer(
    var id: String,
    var firstName: String,
    var lastName: String,
    var email: String,
    var phoneNumbers: MutableList<PhoneNumber> = ArrayList(),
    var loyaltyCard: String? = null,
    var isOrderEmailNotificationEnabled: Boolean = false,
    var isOrderSMSNotificationEnabled: Boolean = true,
    var isRatingAllowed: Boolean = true
) : BaseModel() {
    val fullName: String
        get() = "$firstName $lastName"

    // Prefers a mobile number and falls back to a home number.
    val mobileNumber: String?
        get() {
            if (!phoneNumbers.isEmpty()) {
                // The type must match exactly, and the first match wins. For [home A, mobile B]
                // the result is B. With neither type, or with no numbers, the result is null.
                var list = phoneNumbers.filter {
                    it.type == "mobile"
                }
                if (list.isNotEmpty()) {
                    return list.first().value
                } else {
                    list = phoneNumbers.filter {
                        it.type == "home"
                    }
                    if (list.isNotEmpty()) {
                        return list.first().value
                    }
                }
            }
            return null
        }
}
