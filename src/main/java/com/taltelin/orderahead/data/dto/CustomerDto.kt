/*
 * Gson data holder for a customer: plain camelCase keys map to the name and email fields, while
 * loyalty and phoneNumbers nest LoyaltyCardDto and PhoneNumberDto objects.
 */
package com.taltelin.orderahead.data.dto

import com.google.gson.annotations.SerializedName

class CustomerDto (@SerializedName("id") var id : String,
                        @SerializedName("firstName") var firstName : String,
                        @SerializedName("lastName") var lastName : String,
                        @SerializedName("email") var email : String,
                        @SerializedName("loyalty") var loyaltyCard: LoyaltyCardDto? = null,
                        @SerializedName("phoneNumbers") var phoneNumbers: List<PhoneNumberDto> = ArrayList())
