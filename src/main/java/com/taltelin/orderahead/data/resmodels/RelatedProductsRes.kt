/*
 * Maps the related-products response: "Data" then "Products" becomes a ProductDto list, read
 * through data.productDtoList.
 */
package com.taltelin.orderahead.data.resmodels

import com.google.gson.annotations.SerializedName
import com.taltelin.orderahead.data.dto.ProductDto

class RelatedProductsRes(
        @SerializedName("Data")
        val data: Data
) {
    class Data(
            @SerializedName("Products")
            val productDtoList: List<ProductDto>
    )
}
