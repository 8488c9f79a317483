/*
 * Maps a search response whose "Data" object carries two result lists, department groups and
 * products, each deserialized into its own DTO type.
 */
package com.taltelin.orderahead.data.resmodels

import com.google.gson.annotations.SerializedName
import com.taltelin.orderahead.data.dto.DepartmentGroupDto
import com.taltelin.orderahead.data.dto.ProductDto

class SearchRes(
    @SerializedName("Data") var data: Data
) {
    class Data(
        @SerializedName("DepartmentGroup") var departmentGroupsDto: List<DepartmentGroupDto>,
        @SerializedName("Products") var productsDto: List<ProductDto>
    )
}
