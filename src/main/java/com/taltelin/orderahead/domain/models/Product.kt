/*
 * Holds a catalog item's identity, pricing, flags and descriptive fields. Price state hinges on
 * NO_PRICE: a specialPrice equal to it means there is no special, and that choice drives
 * isSpecialPriceAvailable, effectivePrice and toString. Equality and hashing use only id,
 * category, department, price and specialPrice.
 */
package com.taltelin.orderahead.domain.models

open class Product(
    var id: String,
    var name: String,
    var category: Category
) :
    BaseModel() {
    enum class PriceUnit(val apiValue: String) {
        EACH("each"),
        LB("per lb")
    }

    /**
     * Name, flags and descriptions are ignored, so two products with the same id, category,
     * department and prices but different names are equal.
     */
    override fun equals(other: Any?): Boolean {
        if (other !is Product) return false
        val hasSameId = id == other.id
        val hasSameDepartment = department == other.department
        val hasSameCategory = category == other.category
        val hasSamePrice = price == other.price
        val hasSameSpecialPrice = specialPrice == other.specialPrice
        return hasSameId && hasSameDepartment && hasSameCategory && hasSamePrice && hasSameSpecialPrice
    }

    /**
     * Combines the fields that equals compares: id, category, department, price and special price.
     */
    override fun hashCode(): Int {
        var result = id.hashCode()
        result = 31 * result + category.hashCode()
        result = 31 * result + (department?.hashCode() ?: 0)
        result = 31 * result + price.hashCode()
        result = 31 * result + specialPrice.hashCode()
        return result
    }


    var department: Department? = null
    var maxOrderAllow = 0
    var isAvailable = true
    var longDesc: String? = null
    var shortDesc: String? = null
    var price = NO_PRICE
    var priceUnit = PriceUnit.EACH
    var specialPrice = NO_PRICE
    var isOutOfStock = false
    var calories: String? = null
    var servingSize: String? = null
    var upc: String? = null
    var isQuantity = false
    var isWeighted = false
    var isThickness = false
    var isVariant = false
    var isCakeBuilder = false
    var cakeShape = CakeShape.RECTANGLE
    var hasIngredient = false
    var imageLinks: ImageLinks? = null
    var isCake = false
    var isIngredientFlexible = false

    /**
     * Example: price 3.99 with specialPrice 2.49 gives 2.49, while specialPrice left at NO_PRICE
     * gives 3.99.
     */
    val effectivePrice get() = if (isSpecialPriceAvailable) specialPrice else price

    enum class CakeShape(val apiValue: String) {
        RECTANGLE("rectangle"),
        CIRCLE("round")
    }

    /**
     * A special price of exactly 0.0 counts as absent, since it equals NO_PRICE.
     */
    val isSpecialPriceAvailable: Boolean get() {
        return specialPrice != NO_PRICE
    }

    /**
     * Doubles maxOrderAllow, so 0 gives 0 and 5 gives 10.
     */
    fun maxAllowQuantityPerOrder(): Int {
        return maxOrderAllow * 2
    }

    override fun toString(): String {
        var price = "Price $${this.price}"

        // With a special price, the text lists both the special and the regular price; otherwise
        // it lists only the regular one.
        if (isSpecialPriceAvailable) {
            price = "Special Price $$specialPrice Regular Price $${this.price}"
        }
        price = "$price Per lb"

        var calories = ""

        if (this.calories != null) {
            calories = "Calories ${this.calories}"
        }

        return "Item $name $price $calories"
    }

    companion object {
        const val NO_PRICE = 0.0
    }
}
