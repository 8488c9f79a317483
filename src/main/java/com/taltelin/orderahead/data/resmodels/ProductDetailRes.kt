/*
 * Reads one product's detail, as a cart product record, from the Data key.
 */
package com.taltelin.orderahead.data.resmodels

import com.google.gson.annotations.SerializedName
import com.taltelin.orderahead.data.dto.CartProductDto

class ProductDetailRes(
    @field:SerializedName(value = "Data")
    var cartProductDto: CartProductDto
)
