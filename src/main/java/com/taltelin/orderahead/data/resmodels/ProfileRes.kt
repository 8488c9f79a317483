/*
 * Unwraps Data into an optional user profile and optional access and refresh tokens.
 */
package com.taltelin.orderahead.data.resmodels

import com.google.gson.annotations.SerializedName
import com.taltelin.orderahead.data.dto.CustomerDto

class ProfileRes(
    @field:SerializedName(value = "Data")
    var data: Data
) {
    class Data {
        @SerializedName(value = "UserProfile")
        var customerDto: CustomerDto? = null

        /**
         * These token keys are lowerCamelCase, unlike the capitalised ones in AuthTokenRes.
         */
        @SerializedName(value = "accessToken")
        var accessToken: String? = null

        @SerializedName(value = "refreshToken")
        var refreshToken: String? = null
    }
}
