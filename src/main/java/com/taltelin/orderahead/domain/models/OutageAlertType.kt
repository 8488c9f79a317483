/*
 * Maps alert-type text to a constant, ignoring case; for example "app update" gives APP_UPDATE and
 * unknown text gives null.
 */
package com.taltelin.orderahead.domain.models

import kotlin.text.equals

enum class OutageAlertType(val value: String) {
    ERROR("Error"),
    APP_UPDATE("App Update"),
    WARNING("Warning"),
    WARNING_UPGRADE("Warning upgrade");

    companion object {
        fun findEnumFromValue(lookupString: String): OutageAlertType? {
            OutageAlertType.values().forEach {
                if (it.value.equals(lookupString, true)) {
                    return it
                }
            }
            return null
        }
    }

}
