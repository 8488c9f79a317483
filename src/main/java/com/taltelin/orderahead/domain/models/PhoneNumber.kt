/*
 * Pairs a free-form type, such as the mobile or home constant, with a number.
 */
package com.taltelin.orderahead.domain.models

class PhoneNumber(
        var type: String,
        var value: String
) {
    companion object {
        const val TYPE_MOBILE = "mobile"
        const val TYPE_HOME = "home"
    }
}
