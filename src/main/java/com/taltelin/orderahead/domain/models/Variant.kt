/*
 * Models one option in a variant group, with prices, sort order and a selection flag that starts
 * at isDefault; equality and hashing use id only.
 */
package com.taltelin.orderahead.domain.models

class Variant(var id: String,
              var name: String,
              var variantGroup: VariantGroup,
              var price: Double = 0.0,
              var specialPrice: Double = 0.0,
              var sortOrder: Int,
              var isDefault: Boolean = false,
              var isSelected: Boolean = isDefault) : BaseModel() {

    /**
     * Special price wins above zero: price 5.0 with specialPrice 4.0 gives 4.0, while specialPrice
     * 0.0 gives 5.0.
     */
    val effectivePrice: Double get() {
        return if (specialPrice > 0) specialPrice else price
    }

    override fun equals(other: Any?): Boolean {
        return id == (other as? Variant)?.id
    }

    override fun hashCode(): Int {
        var result: Int = id.hashCode()
        return result
    }
}
