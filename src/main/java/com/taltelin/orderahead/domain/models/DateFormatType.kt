/*
 * Names a fixed set of date pattern strings and maps a pattern string back to its entry.
 */
package com.taltelin.orderahead.domain.models

enum class DateFormatType(val value: String) {
    MMM_D_YYYY("MMM d, YYYY"),
    YYYY("YYYY"),
    DAY_MMM_D("EEE, MMM d"),
    MMM_D("MMM d"),
    MM_DD_YYYY("MM/dd/yyyy"),
    YYYY_MM_dd("yyyy-MM-dd");

    companion object {
        /**
         * Case is ignored, so "mm/dd/yyyy" finds MM_DD_YYYY. A string that matches no entry gives
         * null.
         */
        fun findEnumFromValue(lookupValue: String): DateFormatType? {
            for (type in DateFormatType.values()) {
                if (type.value.equals(lookupValue, ignoreCase = true)) {
                    return type
                }
            }
            return null
        }
    }
}
