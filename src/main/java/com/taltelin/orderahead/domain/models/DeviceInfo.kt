/*
 * Holds one device's identity, operating system, hardware, carrier, screen size and Wi-Fi state as
 * read-only values. Equality and hashing are written out by hand over all ten fields, so two
 * instances match only when every value agrees.
 */
package com.taltelin.orderahead.domain.models

data class DeviceInfo(
        val deviceId: String,
        val operatingSystem: String,
        val operatingSystemVersion: String,
        val manufacturer: String,
        val model: String,
        val carrierProviderName: String,
        val carrierNetworkType: String,
        val screenWidth: String,
        val screenHeight: String,
        val wifiEnabled: Boolean
) {
    /**
     * Folds each field into the result with the multiplier 31, with wifiEnabled counted as 1 or 0,
     * so instances that equals treats as equal get the same hash.
     */
    override fun hashCode(): Int {
        var result = deviceId.hashCode()
        result = 31 * result + operatingSystem.hashCode()
        result = 31 * result + operatingSystemVersion.hashCode()
        result = 31 * result + manufacturer.hashCode()
        result = 31 * result + model.hashCode()
        result = 31 * result + carrierProviderName.hashCode()
        result = 31 * result + carrierNetworkType.hashCode()
        result = 31 * result + screenWidth.hashCode()
        result = 31 * result + screenHeight.hashCode()
        result = 31 * result + (if (wifiEnabled) 1 else 0)
        return result
    }

    /**
     * The same reference returns true at once. Null or another type is never equal. Otherwise
     * fields are compared in declaration order, and the first mismatch returns false.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is DeviceInfo) return false

        if (deviceId != other.deviceId) return false
        if (operatingSystem != other.operatingSystem) return false
        if (operatingSystemVersion != other.operatingSystemVersion) return false
        if (manufacturer != other.manufacturer) return false
        if (model != other.model) return false
        if (carrierProviderName != other.carrierProviderName) return false
        if (carrierNetworkType != other.carrierNetworkType) return false
        if (screenWidth != other.screenWidth) return false
        if (screenHeight != other.screenHeight) return false
        if (wifiEnabled != other.wifiEnabled) return false

        return true
    }
}
