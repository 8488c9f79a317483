/*
 * Maps the response's top-level Data array directly to a list of products.
 */
package com.taltelin.orderahead.data.resmodels

import com.google.gson.annotations.SerializedName
import com.taltelin.orderahead.data.dto.ProductDto

class FreshDealProductsRes(
    @field:SerializedName(value = "Data")
    val productDtoList: List<ProductDto>
)
