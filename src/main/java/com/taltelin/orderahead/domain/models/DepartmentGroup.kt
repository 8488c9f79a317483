package com.taltelin.orderahead.domain.models

/**
 * DepartmentGroup represents the group a department belongs to
 * */
data class DepartmentGroup(var id : String,
                           var name : String,
                           var shortDesc : String? = null,
                           var longDesc : String? = null,
                           var leadDays : Int = 0,
                           var sortOrder : Int = 0,
                           var allowSameDay : Boolean = false) : BaseModel() {

    /**
     * Hashes the id, the only field equals compares.
     */
    override fun hashCode(): Int {
        var result = id.hashCode()
        return result
    }

    /**
     * Two groups are equal whenever their ids match; null or another type is not equal.
     */
    override fun equals(other: Any?): Boolean {
        if (other !is DepartmentGroup) return false
        return id == other.id
    }
}
