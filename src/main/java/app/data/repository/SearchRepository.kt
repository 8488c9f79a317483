/*
 * Runs a store-scoped search over the API and turns the response into a domain Search of
 * departments and products. Mapping runs inside the Single's map step, so an exception thrown
 * while mapping reaches the subscriber as an error.
 */
package app.data.repository

import app.network.OrderAheadApi
import app.data.mapper.DtoMapper
import app.data.source.AppSettingsDataSource
import app.data.source.SearchDataSource
import com.taltelin.orderahead.data.resmodels.SearchRes
import com.taltelin.orderahead.domain.models.Category
import com.taltelin.orderahead.domain.models.Department
import com.taltelin.orderahead.domain.models.Product
import com.taltelin.orderahead.domain.models.Search
import io.reactivex.Single

class SearchRepository(
    private val apiService: OrderAheadApi, private val appSettings: AppSettingsDataSource
) : BaseRepository(), SearchDataSource {
    override fun search(
        storeNumber: String, searchQuery: String
    ): Single<Search> {
        return apiService.search(storeNumber, searchQuery).map {
            return@map mapSearch(it)
        }
    }

    private fun mapSearch(it: SearchRes): Search {
        val departmentList = arrayListOf<Department>()
        // Each department is linked to the domain form of its own group, so flattening the groups
        // into one list keeps group membership.
        it.data.departmentGroupsDto.forEach { departmentGroupDto ->
            val departmentGroup = DtoMapper.toDepartmentGroup(departmentGroupDto)
            departmentList.addAll(
                departmentGroupDto.departmentDtoList.map { departmentDto ->
                    return@map DtoMapper.toDepartment(departmentDto, departmentGroup)
                }
            )
        }
        val productList = arrayListOf<Product>()
        it.data.productsDto.map { productsDto ->
            val department = appSettings.getDepartment(productsDto.departmentId)
            productList.add(
                DtoMapper.toProduct(
                    productsDto,
                    Category(productsDto.categoryId, "Category Name"),
                    department
                )
            )
        }
        return Search(departmentList, productList)
    }
}
