/*
 * Data class grouping a guid, cid and division code; generated equality compares all three.
 */
package com.taltelin.orderahead.domain.models

data class DivisionGuidCID(
    var guid: String,
    var cid: String,
    var divisionCode: String
) : BaseModel()
