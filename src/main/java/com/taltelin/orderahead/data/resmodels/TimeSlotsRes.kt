/*
 * Holds a list of time slot strings plus an optional ASAP slot, which is null when unset.
 */
package com.taltelin.orderahead.data.resmodels

class TimeSlotsRes {
    var timeSlots: List<String> = ArrayList()
    var asapTimeSlot: String? = null
}
