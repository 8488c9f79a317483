/*
 * Models a selectable ingredient inside an IngredientGroup, whose identity rests on id and price
 * alone, not on every field.
 */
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
         * Default price, so an ingredient given no price equals one explicitly priced at 0.0 with
         * the same id.
         */
        const val NO_PRICE = 0.0
    }

    /**
     * Selection, stock, colour and group are ignored, so the same id at a different price is a
     * different ingredient.
     */
    override fun equals(other: Any?): Boolean {
        // Null or another type is not equal.
        val otherIngredient = other as? Ingredient ?: return false
        return id == otherIngredient.id && price == otherIngredient.price
    }

    /**
     * Built from the same two fields as equals, keeping hashed sets and maps consistent with it.
     */
    override fun hashCode(): Int {
        var result = id.hashCode()
        result = 31 * result + price.hashCode()
        return result
    }
}
