/*
 * Rating states paired with the value sent to the API, where not rated sends null.
 */
package com.taltelin.orderahead.domain.models

enum class RatingStatus(val apiValue: String?) {
    NOT_RATED(null),
    RATED("true"),
    SKIP("false");
}
