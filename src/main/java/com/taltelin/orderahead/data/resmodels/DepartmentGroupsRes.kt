/*
 * Maps the response's top-level Data array straight to a list of department group records.
 */
package com.taltelin.orderahead.data.resmodels

import com.google.gson.annotations.SerializedName
import com.taltelin.orderahead.data.dto.DepartmentGroupDto

class DepartmentGroupsRes(
    @field:SerializedName(value = "Data")
    val departmentGroupsDto: List<DepartmentGroupDto>
)
