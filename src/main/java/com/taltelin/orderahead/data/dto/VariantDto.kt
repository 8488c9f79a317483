/*
 * Maps one product variant from JSON, keeping both prices as optional strings, with order given by
 * the server's SortOrder value.
 */
package com.taltelin.orderahead.data.dto

import com.google.gson.annotations.SerializedName

class VariantDto(
    @field:SerializedName(value = "_id")
    var id: String,

    @field:SerializedName(value = "Name")
    var name: String,

    @field:SerializedName(value = "Price")
    val price: String? = null,

    @field:SerializedName(value = "SalePrice")
    val specialPrice: String? = null,

    @field:SerializedName(value = "SortOrder")
    var sortOrder: Int,

    @field:SerializedName(value = "IsDefault")
    var isDefault: Boolean = false
)
