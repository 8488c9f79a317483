/*
 * Turns cart and store JSON strings into domain objects in two steps: Gson first fills the nested
 * holder classes, then private converters copy their fields into CartProduct or Store. parseCart
 * reads the items array into CartItemJson objects and builds one CartProduct per item, in array
 * order. Each item's nested ProductJson, ImageLinksJson and IngredientGroupJson data feed the
 * department, image, cake, weight, thickness and ingredient conversions. Numbers arrive as text
 * and are parsed here, with empty strings turned into defaults or null. parseStore deserializes a
 * single StoreJson and hands it to toStore, and the object keeps no state between calls.
 */
package app.data.mapper

import com.google.gson.Gson
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.taltelin.orderahead.domain.models.CartProduct
import com.taltelin.orderahead.domain.models.Category
import com.taltelin.orderahead.domain.models.Department
import com.taltelin.orderahead.domain.models.DepartmentGroup
import com.taltelin.orderahead.domain.models.ImageLinks
import com.taltelin.orderahead.domain.models.Ingredient
import com.taltelin.orderahead.domain.models.IngredientGroup
import com.taltelin.orderahead.domain.models.Product
import com.taltelin.orderahead.domain.models.Store
import com.taltelin.orderahead.domain.models.Thickness
import com.taltelin.orderahead.domain.models.Weighted

/**
 * Maps cart and store JSON into domain models.
 */
object DtoMapper2 {

    class CartPayload {
        val items: MutableList<CartItemJson> = ArrayList()
    }

    class CartItemJson {
        @SerializedName("ProductId")
        @Expose
        val productId = ""
        val productName = ""
        @SerializedName("CategoryId")
        @Expose
        val categoryId = ""

        @SerializedName("DepartmentId")
        @Expose
        private val departmentId = ""

        /**
         * Kept as text; toCartProduct parses it with toInt and turns "" into 1, so "3" gives 3,
         * and non-numeric text throws NumberFormatException.
         */
        @SerializedName("Quantity")
        @Expose
        val quantity = "1"

        @SerializedName("Note")
        @Expose
        val note = ""

        @SerializedName("Price")
        @Expose
        private val price = ""
        val priceUnit = ""

        /**
         * Read together with weightUnit by toWeighted; empty means the item is not weighed.
         */
        @SerializedName("Weight")
        @Expose
        val weight = ""
        val weightUnit = ""

        @SerializedName("Thickness")
        @Expose
        val thickness = ""

        /**
         * A non-empty list sets hasIngredient, and its ingredients are flattened into the
         * product's ingredient list.
         */
        @SerializedName("IngredientGroups")
        @Expose
        val ingredientGroups: MutableList<IngredientGroupJson> = ArrayList()

        @SerializedName("MaxOrderAllow")
        @Expose
        val maxOrderAllow = 0

        /**
         * Prices, descriptions, flags and image links on the CartProduct are taken from this
         * nested object.
         */
        @Expose
        val product: ProductJson = ProductJson()

        /**
         * Inverted into CartProduct.isAvailable.
         */
        @Expose
        val unavailable = false
    }

    /**
     * Option group of a cart item; required, multiSelect and hidden are read under their camelCase
     * names, and hidden is inverted into IngredientGroup.isAvailable.
     */
    class IngredientGroupJson {
        @SerializedName("IngredientGroupId")
        @Expose
        val id = ""

        val required: Boolean = false

        val multiSelect: Boolean = false

        val hidden: Boolean = false

        @SerializedName("IngredientGroupName")
        @Expose
        val name = ""

        val sortOrder = -1

        @SerializedName("Ingredients")
        @Expose
        val ingredients: MutableList<IngredientJson> = ArrayList()
        private val note = ""
        val cakePart: CakePart = CakePart.NONE

        /**
         * Gson matches these constants by their names in the JSON; toCakePart translates each one
         * into IngredientGroup.CakePart.
         */
        enum class CakePart(private val aliases: Array<String>) {
            NONE(arrayOf("none")),
            CAKE_FLAVOUR(arrayOf("Cake Flavor")),
            ICING(arrayOf("Icing Color")),
            TOP_BORDER(arrayOf("Top Border Color")),
            BOTTOM_BORDER(arrayOf("Bottom Border Color")),
            BALLOON(arrayOf("Balloons Color")),
            ROSE(arrayOf("Roses Color")),
            MESSAGE(arrayOf("Message Color"));
        }
    }

    /**
     * Price is text parsed in toIngredient; selected is read from the key "selected" and becomes
     * Ingredient.isSelected.
     */
    class IngredientJson {
        @SerializedName("IngredientId")
        @Expose
        val ingredientId = ""

        @SerializedName("IngredientName")
        @Expose
        val ingredientName = ""

        @SerializedName("isDefaultItem")
        @Expose
        val defaultItem = false
        val description = ""

        @SerializedName("Price")
        @Expose
        val price = ""
        val imageUrl = ""
        val selected = false
    }

    class ProductJson {
        val quantityFixed = false
        val weighted = false
        val thickness = false

        val availableAtStore = false

        val cakeBuilder = false

        val departmentId = ""
        val departmentGroupId = ""
        val longDesc = ""
        val shortDesc = ""
        val price = ""
        private val label = ""
        val specialPrice = ""
        val calories = ""

        val imageLinks: ImageLinksJson = ImageLinksJson()
        private val tag = ""
        val cakeShape: CakeShape = CakeShape.RECTANGLE
        val cakeMessage = ""

        /**
         * Read by constant name; toCakeShape maps both values one to one.
         */
        enum class CakeShape(private val label: String) {
            RECTANGLE("rectangle"),
            CIRCLE("round");
        }
    }

    /**
     * Nullable strings let toStore tell absent text apart; location is expected as an array of
     * latitude, then longitude.
     */
    class StoreJson {
        @SerializedName("StoreName")
        val name: String? = null

        @SerializedName("StoreNumber")
        val storeNumber = 0

        @SerializedName("DivisionCode")
        val divisionCode: String? = null
        val divisionName: String? = null

        @SerializedName("Address")
        val address: String? = null

        @SerializedName("City")
        val city: String? = null

        @SerializedName("State")
        val state: String? = null

        @SerializedName("ZipCode")
        val zipCode: String? = null

        @SerializedName("Phone")
        val phone: String? = null

        @SerializedName("Active")
        val active = false

        @SerializedName("NonKpsStore")
        val nonKpsStore = false

        @SerializedName("Location")
        val location: DoubleArray? = null

        @SerializedName("Distance")
        val distance = 0.0
    }

    /**
     * Fields default to empty strings, so a missing image object or size gives empty URLs in
     * toImageLinks.
     */
    class ImageLinksJson {
        private val sourceUrl = ""
        val original = ""
        val thumbnail = ""
        val small = ""
        val medium = ""
        val large = ""
    }

    /**
     * The local StoreJson shadows the string parameter; the parsed object goes straight to
     * toStore, so JSON without Location fails there.
     */
    fun parseStore(gson: Gson, storeJson: String): Store {
        val storeJson: StoreJson = gson.fromJson(storeJson, StoreJson::class.java)
        return toStore(storeJson)
    }

    /**
     * Products keep the order of the items array; an empty array gives an empty list.
     */
    fun parseCart(gson: Gson, cartJson: String): List<CartProduct> {
        val cart: MutableList<CartProduct> = ArrayList<CartProduct>()

        val cartPayload = gson.fromJson(cartJson, CartPayload::class.java)
        for (cartItemJson in cartPayload.items) {
            cart.add(toCartProduct(cartItemJson))
        }
        return cart
    }

    private fun toCartProduct(cartItemJson: CartItemJson): CartProduct {
        val specialPrice = if (cartItemJson.product.specialPrice.isEmpty()) 0.0
        else
            cartItemJson.product.specialPrice.toDouble()

        val price = if (cartItemJson.product.price.isEmpty()) 0.0
        else
            cartItemJson.product.price.toDouble()

        val quantity = if (cartItemJson.quantity.isEmpty()) 1 else cartItemJson.quantity.toInt()
        val note = if (cartItemJson.note.isEmpty()) null else cartItemJson.note
        val calories = if (cartItemJson.product.calories.isEmpty()) null
        else
            cartItemJson.product.calories

        val cartProduct = CartProduct(
            cartItemJson.productId,
            cartItemJson.productName,
            Category(cartItemJson.categoryId, "Category")
        )
        cartProduct.department = toDepartment(cartItemJson)
        cartProduct.maxOrderAllow = cartItemJson.maxOrderAllow
        cartProduct.isAvailable = !cartItemJson.unavailable
        cartProduct.longDesc = cartItemJson.product.longDesc
        cartProduct.shortDesc = cartItemJson.product.shortDesc
        cartProduct.price = price
        cartProduct.priceUnit = toPriceUnit(cartItemJson)
        cartProduct.specialPrice = specialPrice
        cartProduct.calories = calories
        cartProduct.isQuantity = cartItemJson.product.quantityFixed
        cartProduct.isWeighted = cartItemJson.product.weighted
        cartProduct.isThickness = cartItemJson.product.thickness
        cartProduct.hasIngredient = !cartItemJson.ingredientGroups.isEmpty()
        cartProduct.isCakeBuilder = cartItemJson.product.cakeBuilder
        cartProduct.quantity = quantity
        cartProduct.instruction = note
        cartProduct.cakeMessage = cartItemJson.product.cakeMessage
        cartProduct.isAvailableAtStore = cartItemJson.product.availableAtStore
        cartProduct.imageLinks = toImageLinks(cartItemJson.product.imageLinks)
        cartProduct.cakeShape = toCakeShape(cartItemJson)
        cartProduct.weighted = toWeighted(cartItemJson)
        cartProduct.thickness = toThickness(cartItemJson)
        // Flattens every group's ingredients into one list, each carrying the IngredientGroup
        // built for its group; groups holding 2 and 3 ingredients give 5 entries sharing two group
        // objects, and empty groups add nothing. The cast needs cartProduct.ingredients to be an
        // ArrayList at runtime.
        var i = 0
        val ingredientGroupJsonsLength = cartItemJson.ingredientGroups.size
        while (i < ingredientGroupJsonsLength) {
            val ingredientGroupJson = cartItemJson.ingredientGroups[i]
            val ingredientGroup = toIngredientGroup(ingredientGroupJson)

            var j = 0
            val ingredientLength = ingredientGroupJson.ingredients.size
            while (j < ingredientLength) {
                val ingredientJson = ingredientGroupJson.ingredients[j]
                (cartProduct.ingredients as ArrayList<Ingredient>).add(
                    toIngredient(
                        ingredientJson,
                        ingredientGroup
                    )
                )
                j++
            }
            i++
        }
        return cartProduct
    }

    /**
     * A thickness of "thin" becomes Thickness("thin", true); the empty default gives null.
     */
    private fun toThickness(cartItemJson: CartItemJson): Thickness? {
        if (cartItemJson.thickness.isEmpty()) {
            return null
        }
        return Thickness(cartItemJson.thickness, true)
    }

    /**
     * The when is exhaustive, so a new ProductJson.CakeShape constant does not compile until it
     * gets a branch here.
     */
    private fun toCakeShape(cartItemJson: CartItemJson): Product.CakeShape {
        val cakeShape: Product.CakeShape = when (cartItemJson.product.cakeShape) {
            ProductJson.CakeShape.CIRCLE ->
                Product.CakeShape.CIRCLE

            ProductJson.CakeShape.RECTANGLE ->
                Product.CakeShape.RECTANGLE
        }
        return cakeShape
    }

    /**
     * Only an exact, case-sensitive match with LB.apiValue gives LB; any other value, including
     * the empty default, gives EACH.
     */
    private fun toPriceUnit(cartItemJson: CartItemJson): Product.PriceUnit {
        return if (cartItemJson.priceUnit != Product.PriceUnit.LB.apiValue) Product.PriceUnit.EACH else Product.PriceUnit.LB
    }

    /**
     * Only the ids come from the item, while the names are fixed texts; the department gets its
     * own ImageLinks built from the same product image links as the product.
     */
    private fun toDepartment(cartItemJson: CartItemJson): Department {
        return Department(
            cartItemJson.product.departmentId,
            "Department",
            DepartmentGroup(cartItemJson.product.departmentGroupId, "Department Group"),
            imageLinks = toImageLinks(cartItemJson.product.imageLinks)
        )
    }

    private fun toImageLinks(imageLinksJson: ImageLinksJson): ImageLinks {
        return ImageLinks(
            imageLinksJson.thumbnail,
            imageLinksJson.small,
            imageLinksJson.medium,
            imageLinksJson.large,
            imageLinksJson.original
        )
    }

    private fun toIngredientGroup(ingredientGroupJson: IngredientGroupJson): IngredientGroup {
        return IngredientGroup(
            ingredientGroupJson.id,
            ingredientGroupJson.name,
            ingredientGroupJson.required,
            ingredientGroupJson.multiSelect,
            isAvailable = !ingredientGroupJson.hidden,
            cakePart = toCakePart(ingredientGroupJson.cakePart)
        )
    }

    /**
     * ICING maps to BASE and CAKE_FLAVOUR to the spelling CAKE_FLAVOR, while the rest keep their
     * names; the exhaustive when forces a branch for any new constant.
     */
    private fun toCakePart(part: IngredientGroupJson.CakePart): IngredientGroup.CakePart {
        return when (part) {
            IngredientGroupJson.CakePart.CAKE_FLAVOUR -> IngredientGroup.CakePart.CAKE_FLAVOR
            IngredientGroupJson.CakePart.ICING -> IngredientGroup.CakePart.BASE
            IngredientGroupJson.CakePart.TOP_BORDER -> IngredientGroup.CakePart.TOP_BORDER
            IngredientGroupJson.CakePart.BOTTOM_BORDER -> IngredientGroup.CakePart.BOTTOM_BORDER
            IngredientGroupJson.CakePart.BALLOON -> IngredientGroup.CakePart.BALLOON
            IngredientGroupJson.CakePart.ROSE -> IngredientGroup.CakePart.ROSE
            IngredientGroupJson.CakePart.MESSAGE -> IngredientGroup.CakePart.MESSAGE
            IngredientGroupJson.CakePart.NONE -> IngredientGroup.CakePart.NONE
        }
    }

    /**
     * An empty price becomes 0.0, and "0.50" gives 0.5.
     */
    private fun toIngredient(
        ingredientJson: IngredientJson,
        ingredientGroup: IngredientGroup
    ): Ingredient {
        val price = if (ingredientJson.price.isEmpty()) 0.0
        else
            ingredientJson.price.toDouble()

        return Ingredient(
            ingredientJson.ingredientId, ingredientJson.ingredientName,
            ingredientJson.defaultItem,
            price = price, ingredientGroup = ingredientGroup,
            isSelected = ingredientJson.selected
        )
    }

    /**
     * Weight "1.5" with unit "lb" gives Weighted("lb", 1.5f, true); an empty weight gives null and
     * the unit is ignored.
     */
    private fun toWeighted(cartItemJson: CartItemJson): Weighted? {
        if (cartItemJson.weight.isEmpty()) {
            return null
        }
        return Weighted(
            cartItemJson.weightUnit,
            cartItemJson.weight.toFloat(), true
        )
    }

    /**
     * A missing name or division code becomes an empty string, while address, city, state, zip and
     * phone stay nullable. location[0] is latitude and location[1] longitude; a missing Location
     * throws NullPointerException at the !!, and a shorter array throws
     * ArrayIndexOutOfBoundsException.
     */
    private fun toStore(storeJson: StoreJson): Store {
        return Store(
            storeJson.name.orEmpty(),
            storeJson.storeNumber,
            storeJson.divisionCode.orEmpty(),
            address = storeJson.address,
            city = storeJson.city,
            state = storeJson.state,
            zipCode = storeJson.zipCode,
            phone = storeJson.phone,
            isActive = storeJson.active,
            isNonKPS = storeJson.nonKpsStore,
            latitude = storeJson.location!![0],
            longitude = storeJson.location[1],
            distance = storeJson.distance
        )
    }
}
