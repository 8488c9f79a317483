/*
 * Fetches department groups for a store, section and division from the API and flattens them into
 * one list of Department models, each linked to the group it came from. The flattening runs in the
 * Single's map step once the response arrives.
 */
package app.data.repository

import app.data.mapper.DtoMapper
import app.data.source.DepartmentDataSource
import app.network.OrderAheadApi
import com.taltelin.orderahead.data.resmodels.DepartmentGroupsRes
import com.taltelin.orderahead.domain.models.Department
import io.reactivex.Single

class DepartmentRepositoryImpl(private val service: OrderAheadApi) :
    BaseRepository(), DepartmentDataSource {

    override fun fetchDepartments(
        storeId: String,
        sectionName: String,
        division: String
    ): Single<List<Department>> {
        return service.getDepartmentGroups(storeId, sectionName, division).map {
            toDepartments(it)
        }
    }

    /**
     * Groups are walked in response order, and each group's departments are appended after the
     * previous group's. With groups of 2 and 3 departments the result holds 5, in that order. An
     * empty group adds nothing.
     */
    private fun toDepartments(departmentGroupsRes: DepartmentGroupsRes): List<Department> {
        val departments = mutableListOf<Department>()
        departmentGroupsRes.departmentGroupsDto.forEach { departmentGroupDto ->
            val departmentGroup = DtoMapper.toDepartmentGroup(departmentGroupDto)
            departments.addAll(departmentGroupDto.departmentDtoList.map {
                return@map DtoMapper.toDepartment(it, departmentGroup)
            })
        }
        return departments
    }
}
