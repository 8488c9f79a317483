package com.taltelin.orderahead.domain.models

import org.joda.time.format.DateTimeFormat
import org.joda.time.LocalTime

/**
 * This is a model for Department which has information about the department.
 */
data class Department(var id: String,
                      var name: String,
                      var departmentGroup: DepartmentGroup,
                      var bannerImage : String? = null,
                      var description : String? = null,
                      var firstTimeSlot: Long = 0,
                      var cutOffTime: Long = 0,
                      var slotIncrementTime: Long = 0,
                      var leadTime: Long = 0,
                      var imageLinks : ImageLinks,
                      var sortOrder : Int = 0,
                      var isInactive : Boolean = false) : BaseModel() {

    /**
     * Unit labels appended to the strings built by preparationTimeForSameDayPickup.
     */
    companion object {
        private const val TIME_UNIT_HOUR = "hour"
        private const val TIME_UNIT_MINUTE = "mins"
        private const val DISPLAY_TIME_FORMAT = "h:mm a"
    }

    enum class TimeUnit(val apiValue: Int) {
        HOUR(2),
        MINUTE(1)
    }

    override fun hashCode(): Int {
        var result = id.hashCode()
        result = 31 * result + departmentGroup.hashCode()
        return result
    }

    /**
     * Equality uses only id and departmentGroup; null or another type is not equal.
     */
    override fun equals(other: Any?): Boolean {
        if (other !is Department) return false
        return id == other.id && departmentGroup == other.departmentGroup
    }

    /**
     * A leadDays of zero or below counts as same day.
     */
    fun isSameDayPickup() : Boolean {
        return departmentGroup.leadDays <= 0
    }

    /**
     * Returns null unless the group is same-day. leadTime and slotIncrementTime hold minutes
     * times 1000, as DtoMapper.toDepartment stores them. For example, lead 30000 and increment 45000
     * give "30 - 45 mins".
     */
    fun preparationTimeForSameDayPickup() : String? {
        if (this.isSameDayPickup()) {
            var startValue = (this.leadTime / 1000)
            // Slot increment, on the same scale as the lead
            val incrementValue = this.slotIncrementTime / 1000
            var endValue = incrementValue
            // When the lead is not shorter than one increment, the end becomes lead plus
            // increment, so the range never ends before it starts. For example, 90 and 60 give 90
            // - 150.
            if (startValue >= endValue) endValue += startValue
            val startMinutes = startValue % 60
            val endMinutes = endValue % 60
            var timeUnit = TIME_UNIT_MINUTE
            // Both ends must reach 60 before the pair is divided by 60 and relabelled.
            if (startValue >= 60 && endValue >= 60) {
                startValue /= 60
                endValue /= 60
                timeUnit = TIME_UNIT_HOUR
            }
            // In hours, an end that is not a whole hour keeps its minutes as a ":mm" suffix.
            fun suffix(minutes: Long) = if (minutes > 0) ":" + "$minutes".padStart(2, '0') else ""
            return if (timeUnit == TIME_UNIT_HOUR)
                "$startValue${suffix(startMinutes)} - $endValue${suffix(endMinutes)} $timeUnit"
            else
                "$startValue - $endValue $timeUnit"
        }
        return null
    }

    /**
     * firstTimeSlot is printed as an epoch-millisecond instant in the Joda default time zone.
     */
    fun getOpenTime(timeFormat: String = DISPLAY_TIME_FORMAT) : String {
        return DateTimeFormat.forPattern(timeFormat).print(firstTimeSlot)
    }

    fun getCloseTime(timeFormat: String = DISPLAY_TIME_FORMAT) : String {
        return DateTimeFormat.forPattern(timeFormat).print(cutOffTime)
    }

    /**
     * A cutOffTime of 0 means no cut-off is set, so the department always reports open.
     */
    fun isOpen(): Boolean {
        //Cut off time has not yet arrived
        return (cutOffTime == 0L) || LocalTime().compareTo(LocalTime(cutOffTime)) < 0
    }

}
