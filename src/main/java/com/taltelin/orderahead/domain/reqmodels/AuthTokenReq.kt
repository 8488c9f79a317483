/*
 * Carries the fields of a token request, written by Gson under the given JSON keys: grant type,
 * user credentials, client credentials, device id, request id and an authorization code.
 */
package com.taltelin.orderahead.domain.reqmodels

import com.google.gson.annotations.SerializedName

data class AuthTokenReq(@SerializedName("grant_type") val grantType: String,
                        @SerializedName("username") val username: String,
                        @SerializedName("password") val password:String ,
                        @SerializedName("client_id") val clientId: String,
                        @SerializedName("client_secret") val clientSecret: String,
                        @SerializedName("DeviceId") val deviceId: String,
                        @SerializedName("requestId") val requestId: String,
                        @SerializedName("authorizationCode") val authorizationCode: String)
