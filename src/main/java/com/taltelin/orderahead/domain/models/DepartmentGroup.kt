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
     * Mixes every field, while equals compares only id.
     */
    override fun hashCode(): Int {
        var result = id.hashCode()
        result = 31 * result + name.hashCode()
        result = 31 * result + (shortDesc?.hashCode() ?: 0)
        result = 31 * result + (longDesc?.hashCode() ?: 0)
        // leadDays and sortOrder are already Int, so they are added without hashCode().
        result = 31 * result + leadDays
        result = 31 * result + sortOrder
        result = 31 * result + allowSameDay.hashCode()
        return result
    }

    /**
     * Two groups are equal whenever their ids match. The unchecked cast throws for a null or
     * foreign argument.
     */
    override fun equals(other: Any?): Boolean {
        other as DepartmentGroup
        return id == other.id
    }
}
