/*
 * Unwraps a token response whose Data object holds the access token, refresh token and expiry.
 */
package com.taltelin.orderahead.data.resmodels

import com.google.gson.annotations.SerializedName

class AuthTokenRes(
    @field:SerializedName(value = "Data")
    val data: Data
) {

    class Data {
        @SerializedName(value = "Token")
        var accessToken: String = ""

        @SerializedName(value = "RefreshToken")
        var refreshToken: String = ""

        /**
         * Kept as a string, so any numeric use needs parsing first.
         */
        @SerializedName(value = "ExpiresIn")
        var expiresIn: String = ""
    }
}
