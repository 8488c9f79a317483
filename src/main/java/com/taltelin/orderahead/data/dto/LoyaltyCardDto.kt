/*
 * Holds a loyalty card number read from the lowercase cardNumber key.
 */
package com.taltelin.orderahead.data.dto

import com.google.gson.annotations.SerializedName

class LoyaltyCardDto {
    @SerializedName("cardNumber")
    var cardNumber: String? = null
}
