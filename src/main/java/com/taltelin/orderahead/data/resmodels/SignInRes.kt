/*
 * Maps the sign-in response: a nullable "Data" object bundles the access and refresh tokens, a
 * list of GUID, CID and Division entries, and the user profile, reusing ProfileRes.Data.
 */
package com.taltelin.orderahead.data.resmodels

import com.google.gson.annotations.SerializedName

class SignInRes {
    @SerializedName("Data")
    var data: Data? = null

    class Data(
            @SerializedName("accessToken")
            var accessToken: String,
            @SerializedName("refreshToken")
            var refreshToken: String,
            @SerializedName("result")
            var guidCid: List<GuidCid>,
            @SerializedName("profileResponse")
            var profile: ProfileRes.Data
    )

    class GuidCid(
            @SerializedName("GUID")
            var guid: String,
            @SerializedName("CID")
            var cid: String,
            @SerializedName("Division")
            var division: String
    )
}
