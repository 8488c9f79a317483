/*
 * Unwraps products from Data.Products, unlike FreshDealProductsRes, whose Data key is the product
 * array itself.
 */
package com.taltelin.orderahead.data.resmodels

import com.google.gson.annotations.SerializedName
import com.taltelin.orderahead.data.dto.ProductDto

class LastMinuteProductsRes(
    @field:SerializedName(value = "Data")
    val data: Data
) {

    class Data(
        @field:SerializedName(value = "Products")
        val productDtoList: List<ProductDto>
    )
}
