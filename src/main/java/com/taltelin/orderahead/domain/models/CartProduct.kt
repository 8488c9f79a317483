/*
 * Models a product placed in a cart: the secondary constructor builds it from a catalog Product,
 * and it adds cart choices such as quantity, weight, thickness, variant and ingredients.
 * totalPrice combines these choices into a line total. Setting variant overwrites the inherited
 * price fields. copy makes a duplicate entry through clone. equals and hashCode decide when two
 * entries have the same configuration, whatever their quantity.
 */
package com.taltelin.orderahead.domain.models

class CartProduct(
    id: String,
    name: String,
    category: Category
) : Product(id, name, category), Cloneable {

    var quantity: Int = 1
    var weighted: Weighted? = null
    var thickness: Thickness? = null
    var ingredients: MutableList<Ingredient> = ArrayList()
    var instruction: String? = null
    var cakeMessage: String? = null
    var isAvailableAtStore: Boolean = false
    var isPriceChanged: Boolean = false
    // Selecting a variant also takes over its prices.
    var variant: Variant? = null
        set(variant) {
            field = variant
            // Setting the variant to null leaves price and specialPrice at the last variant's
            // values.
            if (variant != null) {
                price = variant.price
                specialPrice = variant.specialPrice
            }
        }

    /**
     * Calls clone below and casts its result back to CartProduct.
     */
    fun copy(): CartProduct = clone() as CartProduct

    /**
     * Copies the catalog fields one by one. Cart fields such as quantity, variant and ingredients
     * keep their defaults, so a new entry starts with quantity 1.
     */
    constructor(product: Product) : this(product.id, product.name, product.category) {
        this.department = product.department
        this.maxOrderAllow = product.maxOrderAllow
        this.isAvailable = product.isAvailable
        this.longDesc = product.longDesc
        this.shortDesc = product.shortDesc
        this.servingSize = product.servingSize
        this.price = product.price
        this.priceUnit = product.priceUnit
        this.specialPrice = product.specialPrice
        this.isOutOfStock = product.isOutOfStock
        this.calories = product.calories
        this.isQuantity = product.isQuantity
        this.isWeighted = product.isWeighted
        this.isThickness = product.isThickness
        this.hasIngredient = product.hasIngredient
        this.imageLinks = product.imageLinks
        this.isCakeBuilder = product.isCakeBuilder
        this.isCake = product.isCake
        this.cakeShape = product.cakeShape
        this.isVariant = product.isVariant
        this.isIngredientFlexible = product.isIngredientFlexible
        this.upc = product.upc
    }

    /**
     * Sums the ingredient prices, and gives 0.0 when the list is empty.
     */
    private val ingredientsPrice: Double
        get() {
            var total = 0.0
            for (ingredient in this.ingredients) {
                total += ingredient.price
            }
            return total
        }

    @Throws(CloneNotSupportedException::class)
    public override fun clone(): Any {
        return super.clone()
    }

    // Weighted products are priced by weight; otherwise the ingredient prices are added.
    val totalPrice: Double get() {
        // The variant's effective price takes the place of the product's own. Example: effective
        // price 4.0 with ingredients 0.5 and 1.0 gives 5.5, and quantity 2 makes 11.0. With a
        // weighted value of 3 instead, 4.0 × 3 × 2 is 24.0, and the ingredients are ignored.
        var totalPrice = variant?.effectivePrice ?: this.effectivePrice
        if (weighted != null) {
            totalPrice *= weighted!!.value.toDouble()
        } else if (ingredients.isNotEmpty()) {
            totalPrice += ingredientsPrice
        }

        return totalPrice * quantity
    }

    override fun equals(other: Any?): Boolean {
        // Null or another type is not equal.
        if (other !is CartProduct) return false
        // Quantity, weight, cake message and the availability flags are left out here, and from
        // hashCode too.
        return super.equals(other) &&
                thickness == other.thickness &&
                ingredients == other.ingredients &&
                instruction == other.instruction &&
                variant == other.variant
    }

    override fun hashCode(): Int {
        // Only fields that equals compares, so equal products hash alike.
        var result = id.hashCode()
        result = 31 * result + (thickness?.hashCode() ?: 0)
        result = 31 * result + (instruction?.hashCode() ?: 0)
        result = 31 * result + ingredients.hashCode()
        return result
    }
}
