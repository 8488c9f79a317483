/*
 * Request body for user feedback, holding contact details, message text, device and app
 * information and a list of image strings, each field starting empty rather than null.
 */
package com.taltelin.orderahead.domain.reqmodels

import com.google.gson.annotations.SerializedName

class FeedBackReq : BaseReq() {
    @SerializedName("Email")
    var email: String = ""
    @SerializedName("Name")
    var name: String = ""
    @SerializedName("Feedback")
    var feedback: String = ""
    @SerializedName("OSVersion")
    var osVersion: String = ""
    @SerializedName("Device")
    var device: String = ""
    @SerializedName("AppVersion")
    var appVersion: String = ""
    @SerializedName("Images")
    var images: List<String> = ArrayList()
}
