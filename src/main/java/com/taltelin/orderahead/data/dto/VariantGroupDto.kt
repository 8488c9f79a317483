/*
 * Names a group of variants and holds the variants parsed under its Variants key.
 */
package com.taltelin.orderahead.data.dto

import com.google.gson.annotations.SerializedName

class VariantGroupDto(
    @field:SerializedName(value = "GroupName")
    var name: String,

    @field:SerializedName(value = "Variants")
    var variantsDto: List<VariantDto>
)
