/*
 * Pairs a request id with its authorization code, read from lowerCamelCase JSON keys.
 */
package com.taltelin.orderahead.data.resmodels

import com.google.gson.annotations.SerializedName

data class AuthCode(
    @field:SerializedName("requestId")
    val requestId: String,

    @field:SerializedName("authorizationCode")
    var code: String
)
