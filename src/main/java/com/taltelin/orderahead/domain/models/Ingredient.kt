package com.taltelin.orderahead.domain.models

class Ingredient (
        var id: String,
        var name: String,
        var isDefault: Boolean = false,
        var calories: String? = null,
        var price: Double = NO_PRICE,
        var isOutOfStock: Boolean = false,
        var ingredientGroup: IngredientGroup,
        var hexColor: String? = null,
        var helpText: String? = null,
        var isSelected: Boolean = false
) : BaseModel() {
    companion object {
        const val DEFAULT_COLOR = "#FFFFFF"
        /**
         * Price used when none is given, so a free ingredient and one without a price look the
         * same.
         */
        const val NO_PRICE = 0.0
    }

    /**
     * Two ingredients are equal when id and price match; name, selection and stock state are
     * ignored.
     */
    override fun equals(other: Any?): Boolean {
        // The argument is cast directly rather than type-checked first.
        val otherIngredient = other as Ingredient
        return id == otherIngredient.id && price == otherIngredient.price
    }

    override fun hashCode(): Int {
        var result = id.hashCode()
        result = 31 * result + name.hashCode()
        result = 31 * result + isDefault.hashCode()
        result = 31 * result + (calories?.hashCode() ?: 0)
        result = 31 * result + price.hashCode()
        result = 31 * result + isOutOfStock.hashCode()
        result = 31 * result + ingredientGroup.hashCode()
        result = 31 * result + (hexColor?.hashCode() ?: 0)
        result = 31 * result + (helpText?.hashCode() ?: 0)
        result = 31 * result + isSelected.hashCode()
        return result
    }
}
