/*
 * Holds an order's rating, reasons and device details, and can go through Java serialisation.
 */
package com.taltelin.orderahead.domain.reqmodels

import java.io.Serializable
import java.util.HashMap

class SendOrderRateReq : Serializable {
    var IsOrderRated = false
    var OrderRating = 0
    var OrderSequence = 0
    var RatingAllowed = false
    var GUID = ""
    /**
     * Starts as an empty map, so unlike the app-rating reasons it is never null.
     */
    var OrderReason: Map<String, Boolean> = HashMap()
    var RatingReason = ""
    var DeviceModel = ""
    var DeviceType = ""
    var OSVersion = ""
    var AppVersion = ""
}
