/*
 * Maps REST error code strings to named error kinds.
 */
package com.taltelin.orderahead.domain.models

enum class RestErrorCodeType(val value: String) {
    ERROR_CODE_DIVISION_NOT_FOUND("1007"),
    ERROR_CODE_INVALID_AUTH_REQUEST("1004"),
    ERROR_CODE_AUTH_FAIL("1002"),
    REQUEST_DATA_NOT_FOUND("1084"),
    VALIDATION_ERROR("1001"),
    GENERAL_ERROR("1099");

    companion object {
        /**
         * Checks every constant, ignoring case, and returns null for an unknown code such as
         * "9999" rather than a default.
         */
        fun findEnumFromValue(lookupValue: String): RestErrorCodeType? {
            for (v in values()) {
                if (v.value.equals(lookupValue, true)) {
                    return v
                }
            }

            return null
        }
    }


}
