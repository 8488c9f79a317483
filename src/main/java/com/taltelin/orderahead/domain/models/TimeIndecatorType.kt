/*
 * Time units keyed by an integer code, where 2 is hours and 1 is minutes.
 */
package com.taltelin.orderahead.domain.models

enum class TimeIndecatorType(val value: Int) {

    HOUR(2),
    MINUTE(1);

    companion object {
        /**
         * Returns null for any other code, such as 0.
         */
        fun findEnumFromValue(lookupValue: Int): TimeIndecatorType? {
            for (v in values()) {
                if (v.value == lookupValue) {
                    return v
                }
            }

            return null
        }
    }
}
