/*
 * Holds lists of time slots and first available dates, both starting empty.
 */
package com.taltelin.orderahead.domain.reqmodels

class FirstAvailableTimeSlotRes {
    var timeSlots: List<String> = ArrayList()
    var firstAvailableDate: List<String> = ArrayList()
}
