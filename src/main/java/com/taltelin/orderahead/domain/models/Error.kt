/*
 * Error model carrying an API code, name, message and an HTTP code that defaults to 0, plus an
 * enum of known API code numbers.
 */
package com.taltelin.orderahead.domain.models

class Error(
    var apiCode: Int,
    var name: String,
    var message: String,
    var httpCode: Int = 0
) : BaseModel() {
    /**
     * apiCode is stored as a plain Int, so checks compare it against value, and codes missing from
     * this enum are still representable.
     */
    enum class ApiCode(val value: Int) {
        AUTH_ERROR (401),
        DIVISION_NOT_FOUND (1007),
        INVALID_AUTH_REQUEST (1004),
        ERROR_CODE_AUTH_FAIL (1002),
        REQUEST_DATA_NOT_FOUND (1084),
        VALIDATION_ERROR (1001),
        GENERAL_ERROR (1099),
        RECENT_ORDER_EMPTY (1014),
        UNAVAILABLE_PRODUCT (1025),
        SIGN_IN_SESSION_EXPIRED (1029)
    }
}
