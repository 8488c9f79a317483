/*
 * Holds an app rating, its reasons, and the device and app details.
 */
package com.taltelin.orderahead.domain.reqmodels

class SendAppRateReq {
    var AppRating = 0
    var AppReason: Map<String, Boolean>? = null
    var OrderSequence = 0
    var GUID = ""
    var AppRatingReason = ""
    var DeviceModel = ""
    var DeviceType = ""
    var OSVersion = ""
    var AppVersion = ""
}
