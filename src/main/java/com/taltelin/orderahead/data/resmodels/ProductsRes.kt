/*
 * Maps the Data array to a list of product categories.
 */
package com.taltelin.orderahead.data.resmodels

import com.google.gson.annotations.SerializedName
import com.taltelin.orderahead.data.dto.CategoryDto

class ProductsRes(
    @field:SerializedName(value = "Data")
    val categoryDtoList: List<CategoryDto>
)
