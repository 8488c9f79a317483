package com.taltelin.orderahead.domain.models

import com.google.gson.annotations.SerializedName

class OutageData : BaseModel(), Comparable<OutageData> {
    var alertType: OutageAlertType? = null
    var isForceUpdate: Boolean = false
    var alertId: String = ""
    var message: String = ""
    var feature: Feature = Feature.NONE
    var device: String = ""
    var version: String = ""

    /**
     * Both alertType values must be non-null, or the !! throws. With ordinals ERROR=0,
     * APP_UPDATE=1 and WARNING=2, an ERROR compares below a WARNING. A force-update APP_UPDATE on
     * this side counts as 0.
     */
    override fun compareTo(other: OutageData): Int {

        val otherOrdinalValue = other.alertType!!.ordinal
        // Need to slightly alter rule for Force Updates ensuring it is treated the same as ERROR
        var localOrdinalValue = this.alertType!!.ordinal
        if (this.alertType == OutageAlertType.APP_UPDATE && this.isForceUpdate) {
            localOrdinalValue = OutageAlertType.ERROR.ordinal // force update is treated the same as an "ERROR"
        }

        return if (localOrdinalValue == otherOrdinalValue) 0 else {

            // Math the ordinal value, greater of the two wins!
            if (localOrdinalValue > otherOrdinalValue) 1 else -1
        }
    }

    /**
     * The JSON name can differ from value. FRESH_APP is read from "FreshApp", while value holds
     * "Fresh App".
     */
    enum class Feature(val value: String) {
        @SerializedName("0")
        ALL("0"),

        @SerializedName("FreshApp")
        FRESH_APP("Fresh App"),

        NONE("None")
    }
}
