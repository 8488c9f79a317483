/*
 * Pairs a date with its time slots, and each slot is flagged as ASAP or selected. Being data
 * classes, they compare by field values.
 */
package com.taltelin.orderahead.domain.models

data class DateTimeSlot(
    var date: org.joda.time.DateTime,
    var timeSlot: MutableList<TimeSlot>
) : BaseModel() {

    data class TimeSlot(
        var time: String,
        var isASAP: Boolean = false,
        var isSelected: Boolean = false
    ) : BaseModel()
}
