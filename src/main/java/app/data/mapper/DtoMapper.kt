/*
 * Turns network DTOs into domain models for stores, divisions, customers, categories, departments,
 * products, cart products and orders. The object holds no state, and its conversions build on each
 * other. toProduct and toCartProduct call toDepartmentGroup and toDepartment, and toCartProduct
 * also goes through toIngredientGroup, toIngredient, toVariantGroup and toVariant. A parent model
 * (ingredient group, variant group, category, department) is made first or passed in, and each
 * child model holds a reference to it. Throughout, empty strings become null, empty numeric
 * strings become 0.0 and API codes that match nothing fall back to a default enum value.
 */
package app.data.mapper

import com.taltelin.orderahead.data.dto.CartProductDto
import com.taltelin.orderahead.data.dto.CategoryDto
import com.taltelin.orderahead.data.dto.CustomerDto
import com.taltelin.orderahead.data.dto.DepartmentDto
import com.taltelin.orderahead.data.dto.DepartmentGroupDto
import com.taltelin.orderahead.data.dto.DivisionDto
import com.taltelin.orderahead.data.dto.IngredientDto
import com.taltelin.orderahead.data.dto.IngredientGroupDto
import com.taltelin.orderahead.data.dto.OrderDto
import com.taltelin.orderahead.data.dto.PhoneNumberDto
import com.taltelin.orderahead.data.dto.ProductDto
import com.taltelin.orderahead.data.dto.StoreDto
import com.taltelin.orderahead.data.dto.VariantDto
import com.taltelin.orderahead.data.dto.VariantGroupDto
import com.taltelin.orderahead.domain.models.CartProduct
import com.taltelin.orderahead.domain.models.Category
import com.taltelin.orderahead.domain.models.Customer
import com.taltelin.orderahead.domain.models.Department
import com.taltelin.orderahead.domain.models.DepartmentGroup
import com.taltelin.orderahead.domain.models.Division
import com.taltelin.orderahead.domain.models.ImageLinks
import com.taltelin.orderahead.domain.models.Ingredient
import com.taltelin.orderahead.domain.models.IngredientGroup
import com.taltelin.orderahead.domain.models.Order
import com.taltelin.orderahead.domain.models.PhoneNumber
import com.taltelin.orderahead.domain.models.Product
import com.taltelin.orderahead.domain.models.Store
import com.taltelin.orderahead.domain.models.Thickness
import com.taltelin.orderahead.domain.models.Variant
import com.taltelin.orderahead.domain.models.VariantGroup
import com.taltelin.orderahead.domain.models.Weighted
import org.joda.time.DateTime
import org.joda.time.format.DateTimeFormat

object DtoMapper {

    /**
     * Builds ImageLinks for the five image sizes, in order 150, 300, 600, 800 and 1024. Each link
     * that is null or empty is stored as null, so callers only need one null check. toDepartment
     * uses this; the product mappers build ImageLinks directly and keep empty strings as they
     * arrive.
     */
    private fun createImageLinks(
            image150Link: String?, image300Link: String?, image600Link: String?,
            image800Link: String?, image1024Link: String?
    ): ImageLinks {

        return ImageLinks(
                if (!image150Link.isNullOrEmpty()) {
                    image150Link
                } else {
                    null
                },
                if (!image300Link.isNullOrEmpty()) {
                    image300Link
                } else {
                    null
                },
                if (!image600Link.isNullOrEmpty()) {
                    image600Link
                } else {
                    null
                },
                if (!image800Link.isNullOrEmpty()) {
                    image800Link
                } else {
                    null
                },
                if (!image1024Link.isNullOrEmpty()) {
                    image1024Link
                } else {
                    null
                }
        )
    }

    private fun toPhoneNumber(phoneNumberDto: PhoneNumberDto): PhoneNumber {
        return PhoneNumber(phoneNumberDto.type, phoneNumberDto.value)
    }

    fun toCategory(categoryDto: CategoryDto): Category {
        return Category(categoryDto.id, categoryDto.name)
    }

    fun toVariant(
            variantDto: VariantDto,
            variantGroup: VariantGroup
    ): Variant {
        return Variant(
                variantDto.id,
                variantDto.name,
                variantGroup,
                if (variantDto.price == null || variantDto.price.isEmpty()) 0.0 else variantDto.price.toDouble(),
                if (variantDto.specialPrice == null || variantDto.specialPrice.isEmpty()) 0.0 else variantDto.specialPrice.toDouble(),
                variantDto.sortOrder,
                variantDto.isDefault
        )
    }

    /**
     * The group stores only its name and the owning product id; the DTO's variant list is not read
     * here.
     */
    fun toVariantGroup(variantGroupDto: VariantGroupDto, productId: String): VariantGroup {
        return VariantGroup(variantGroupDto.name, productId)
    }

    /**
     * Empty calories and empty help text become null, and an empty price becomes 0.0. A hex colour
     * gets a leading '#' so it can be used as a colour string; for example "FF0000" becomes
     * "#FF0000".
     */
    fun toIngredient(ingredientDto: IngredientDto, ingredientGroup: IngredientGroup): Ingredient {
        return Ingredient(
                ingredientDto.id,
                ingredientDto.name,
                ingredientDto.isDefault,
                if (ingredientDto.calories.isNullOrEmpty()) {
                    null
                } else {
                    ingredientDto.calories
                },
                if (ingredientDto.price.isNullOrEmpty()) {
                    0.0
                } else {
                    ingredientDto.price.toDouble()
                },
                ingredientDto.outOfStock,
                ingredientGroup,
                if (ingredientDto.hexColor.isNullOrEmpty()) {
                    null
                } else {
                    "#${ingredientDto.hexColor}"
                },
                ingredientDto.helpText?.ifEmpty { null }
        )
    }

    /**
     * A multi-select limit that is null, empty or "0" becomes -1, and "3" becomes 3. The cake
     * component string is compared with each CakePart's apiValue, and a value that matches none of
     * them maps to NONE.
     */
    fun toIngredientGroup(ingredientGroupDto: IngredientGroupDto): IngredientGroup {
        return IngredientGroup(
                ingredientGroupDto.id,
                ingredientGroupDto.name,
                ingredientGroupDto.isRequired,
                ingredientGroupDto.allowMultiSelect,
                if (ingredientGroupDto.multiSelectLimit == null || ingredientGroupDto.multiSelectLimit.isEmpty() || ingredientGroupDto.multiSelectLimit == "0") -1 else ingredientGroupDto.multiSelectLimit.toInt(),
                ingredientGroupDto.available,
                when (ingredientGroupDto.cakeComponent) {
                    IngredientGroup.CakePart.BASE.apiValue -> IngredientGroup.CakePart.BASE
                    IngredientGroup.CakePart.CAKE_FLAVOR.apiValue -> IngredientGroup.CakePart.CAKE_FLAVOR
                    IngredientGroup.CakePart.TOP_BORDER.apiValue -> IngredientGroup.CakePart.TOP_BORDER
                    IngredientGroup.CakePart.BOTTOM_BORDER.apiValue -> IngredientGroup.CakePart.BOTTOM_BORDER
                    IngredientGroup.CakePart.BALLOON.apiValue -> IngredientGroup.CakePart.BALLOON
                    IngredientGroup.CakePart.ROSE.apiValue -> IngredientGroup.CakePart.ROSE
                    IngredientGroup.CakePart.MESSAGE.apiValue -> IngredientGroup.CakePart.MESSAGE
                    else -> IngredientGroup.CakePart.NONE
                }
        )
    }

    /**
     * storeDto.number must be numeric text, because toInt throws otherwise. latLng must have at
     * least two entries: index 0 is the latitude and index 1 the longitude. The fourth constructor
     * argument is always null here. Text fields that are empty become null, and an empty or null
     * distance becomes 0.0.
     */
    fun toStore(storeDto: StoreDto): Store {
        fun valueOrNull(field: String?): String? = field?.takeIf { it.isNotEmpty() }
        return Store(
                storeDto.name,
                storeDto.number.toInt(),
                storeDto.divisionCode,
                null,
                address = valueOrNull(storeDto.address),
                city = valueOrNull(storeDto.city),
                state = valueOrNull(storeDto.state),
                zipCode = valueOrNull(storeDto.zipCode),
                phone = valueOrNull(storeDto.phone),
                isActive = storeDto.isActive,
                isNonKPS = storeDto.isNonKps,
                latitude = storeDto.latLng[0],
                longitude = storeDto.latLng[1],
                distance = if (storeDto.distance.isNullOrEmpty()) 0.0 else storeDto.distance.toDouble()
        )

    }

    /**
     * Empty short and long descriptions become null; the other fields are copied as they are.
     */
    fun toDepartmentGroup(departmentGroupDto: DepartmentGroupDto): DepartmentGroup {
        return DepartmentGroup(
                departmentGroupDto.id,
                departmentGroupDto.name,
                departmentGroupDto.shortDescription.ifEmpty { null },
                departmentGroupDto.longDescription.ifEmpty { null },
                departmentGroupDto.leadDays,
                departmentGroupDto.sortOrder,
                departmentGroupDto.allowSameDay
        )
    }

    /**
     * Both time-of-day strings are trimmed and parsed with the pattern "HH:mm". Joda fills in the
     * missing date as 1970-01-01 in the default zone, so the stored millis depend on the device's
     * zone. A null cut-off time gives 0.
     */
    fun toDepartment(departmentDto: DepartmentDto, departmentGroup: DepartmentGroup): Department {

        return Department(
                departmentDto.id,
                departmentDto.name,
                departmentGroup,
                departmentDto.bannerImage?.ifEmpty { null },
                departmentDto.description?.ifEmpty { null },
                DateTime.parse(
                        departmentDto.firstTimeslot.trim(),
                        DateTimeFormat.forPattern("HH:mm")
                ).millis,
                departmentDto.cutOffTime?.run {
                    DateTime.parse(this.trim(), DateTimeFormat.forPattern("HH:mm")).millis
                } ?: 0,
                departmentDto.slotIncrementTime * 1000L *
                        if (departmentDto.incrementTimeOption == Department.TimeUnit.HOUR.apiValue) 60 else 1,
                departmentDto.leadTime * 1000L *
                        if (departmentDto.leadTimeOption == Department.TimeUnit.HOUR.apiValue) 60 else 1,
                createImageLinks(
                        departmentDto.image150Link, departmentDto.image300Link,
                        departmentDto.image600Link, departmentDto.image800Link,
                        departmentDto.image1024Link
                ),
                departmentDto.sortOrder,
                !departmentDto.active
        )
    }

    /**
     * Builds a catalogue product. The category is always the one passed in. The department is
     * taken from the DTO when it has a department group, and falls back to the department argument
     * otherwise.
     */
    fun toProduct(
            productDto: ProductDto,
            category: Category,
            department: Department?
    ): Product {
        fun ifEmpty(value: String?): String? = value?.takeIf { it.isNotEmpty() }
        val longDesc = ifEmpty(productDto.longDescription)
        val shortDesc = ifEmpty(productDto.shortDescription)
        val upc = ifEmpty(productDto.upc)
        val servingSize = ifEmpty(productDto.servingSize)
        val calories = ifEmpty(productDto.calories)

        // A product counts as available only when the DTO marks it both available and active.
        val isAvailable = productDto.available && productDto.active
        // Matches the EACH apiValue ignoring case, so "each" and "EACH" both give EACH. Any other
        // value, empty included, gives LB.
        val priceUnit = if (productDto.priceUnit.equals(Product.PriceUnit.EACH.apiValue, true)) {
            Product.PriceUnit.EACH
        } else {
            Product.PriceUnit.LB
        }

        // An empty shape, or any value other than the CIRCLE apiValue, gives RECTANGLE.
        val cakeShape = if (productDto.cakeShape.isEmpty()) {
            Product.CakeShape.RECTANGLE
        } else {
            when (productDto.cakeShape) {
                Product.CakeShape.CIRCLE.apiValue -> Product.CakeShape.CIRCLE
                else -> Product.CakeShape.RECTANGLE
            }
        }

        val imageLinks = ImageLinks(
                productDto.image150Link, productDto.image300Link,
                productDto.image600Link, productDto.image800Link, productDto.image1024Link
        )

        // Uses the first department in the DTO's group, attached to a group built from the same
        // DTO. first() throws if that group's department list is empty.
        val dept = productDto.departmentGroupDto?.let { departmentGroupDto ->
            toDepartment(departmentGroupDto.departmentDtoList.first(), toDepartmentGroup(departmentGroupDto))
        } ?: department

        return Product(productDto.id, productDto.name, category).apply {
            this.department = dept
            maxOrderAllow = productDto.maxOrderAllow
            this.isAvailable = isAvailable
            this.longDesc = longDesc
            this.shortDesc = shortDesc
            this.servingSize = servingSize
            price = productDto.price
            specialPrice = productDto.specialPrice
            // This only records whether ingredient groups exist; toProduct does not map the
            // ingredients themselves.
            hasIngredient = productDto.ingredientGroupDtoList.isNotEmpty()
            this.priceUnit = priceUnit
            isOutOfStock = productDto.outOfStock
            this.calories = calories
            isQuantity = productDto.isQuantity || !productDto.isWeighted || !productDto.isThickness
            isWeighted = productDto.isWeighted
            isThickness = productDto.isThickness
            this.imageLinks = imageLinks
            isCakeBuilder = productDto.isCakeBuilder
            this.cakeShape = cakeShape
            isVariant = productDto.isPricingVaries
            isIngredientFlexible = productDto.isIngredientFlexible
            // A cake builder is always treated as a cake, even when the DTO's isCake flag is
            // false.
            isCake = productDto.isCake || productDto.isCakeBuilder
            this.upc = upc
        }
    }

    /**
     * Works like toProduct for the shared fields. It also restores what the customer chose:
     * weight, thickness, ingredients, variant, note and cake message, plus the quantity and
     * availability at the store.
     */
    fun toCartProduct(
            cartProductDto: CartProductDto,
            category: Category,
            department: Department?
    ): CartProduct {
        fun ifEmpty(value: String?): String? = value?.takeIf { it.isNotEmpty() }

        val longDesc = ifEmpty(cartProductDto.longDescription)
        val note = ifEmpty(cartProductDto.note)
        val shortDesc = ifEmpty(cartProductDto.shortDescription)
        val upc = ifEmpty(cartProductDto.upc)
        val servingSize = ifEmpty(cartProductDto.servingSize)
        val calories = ifEmpty(cartProductDto.calories)
        // Weight and thickness are kept as null-or-text here. Below, the raw DTO strings decide
        // whether the flags are set, and these values are used for the lookups.
        val weight = ifEmpty(cartProductDto.weight)
        val thickness = ifEmpty(cartProductDto.thickness)

        val isAvailable = cartProductDto.available && cartProductDto.active
        val priceUnit = if (cartProductDto.priceUnit.equals(Product.PriceUnit.EACH.apiValue, true)) {
            Product.PriceUnit.EACH
        } else {
            Product.PriceUnit.LB
        }

        val cakeShape = if (cartProductDto.cakeShape.isEmpty()) {
            Product.CakeShape.RECTANGLE
        } else {
            when (cartProductDto.cakeShape) {
                Product.CakeShape.CIRCLE.apiValue -> Product.CakeShape.CIRCLE
                else -> Product.CakeShape.RECTANGLE
            }
        }

        val imageLinks = ImageLinks(
                cartProductDto.image150Link, cartProductDto.image300Link,
                cartProductDto.image600Link, cartProductDto.image800Link, cartProductDto.image1024Link
        )

        val dept = cartProductDto.departmentGroupDto?.let { departmentGroupDto ->
            toDepartment(departmentGroupDto.departmentDtoList.first(), toDepartmentGroup(departmentGroupDto))
        } ?: department

        return CartProduct(cartProductDto.id, cartProductDto.name, category).apply {

            if (cartProductDto.weight.isNotEmpty()) {
                isWeighted = true
                // Parses the weight as a float and finds the Weighted entry with the same value;
                // for example "2.5" matches an entry whose value is 2.5f. If nothing matches it
                // uses the default; text that is not numeric makes toFloat throw.
                if (weight != null) this.weighted = Weighted.getWeightedList().find { it.value == weight.toFloat() } ?: Weighted.getDefault()
            }
            if (cartProductDto.thickness.isNotEmpty()) {
                isThickness = true
                // Thickness is matched by entry name and falls back to Thickness.default when no
                // name matches.
                if (thickness != null) this.thickness = Thickness.thicknessList.find { it.name == thickness } ?: Thickness.default
            }
            if (cartProductDto.ingredientGroupDtoList.isNotEmpty()) {
                hasIngredient = true
                // Each ingredient group is mapped once and shared by all its ingredients. They are
                // appended to the product's ingredients list, so groups end up in DTO order after
                // anything already in it.
                cartProductDto.ingredientGroupDtoList.forEach { ingredientGroupDto ->
                    val ingredientGroup = toIngredientGroup(ingredientGroupDto)
                    (ingredients as ArrayList<Ingredient>).addAll(ingredientGroupDto.ingredientDtoList.map { toIngredient(it, ingredientGroup) })
                }
            }
            // A variant is set only when variantId is non-empty, the DTO has a variant group, and
            // that group contains a variant with the same id. Otherwise the variant is left as it
            // was.
            cartProductDto.variantId?.ifEmpty { null }?.let { varId ->
                cartProductDto.variantGroupDto?.let { variantGroupDto ->
                    variantGroupDto.variantsDto.find { it.id == varId }?.let {
                        variant = toVariant(it, toVariantGroup(variantGroupDto, cartProductDto.id))
                    }
                }
            }
            // a cake message marks the DTO itself as a cake
            if (!cartProductDto.cakeMessage.isNullOrEmpty()) cartProductDto.isCake = true
            this.department = dept
            maxOrderAllow = cartProductDto.maxOrderAllow
            this.isAvailable = isAvailable
            this.longDesc = longDesc
            this.shortDesc = shortDesc
            this.servingSize = servingSize
            price = cartProductDto.price
            specialPrice = cartProductDto.specialPrice
            this.priceUnit = priceUnit
            isOutOfStock = cartProductDto.outOfStock
            this.calories = calories
            // The quantity comes straight from the DTO and is not checked against maxOrderAllow.
            isQuantity = cartProductDto.isQuantity || !cartProductDto.isWeighted || !cartProductDto.isThickness
            quantity = cartProductDto.quantity
            this.imageLinks = imageLinks
            isCakeBuilder = cartProductDto.isCakeBuilder
            this.cakeShape = cakeShape
            isAvailableAtStore = cartProductDto.isAvailableAtStore
            isVariant = cartProductDto.isPricingVaries
            // The DTO's note is stored as the instruction, with an empty note becoming null.
            this.instruction = note
            isIngredientFlexible = cartProductDto.isIngredientFlexible
            isCake = cartProductDto.isCake || cartProductDto.isCakeBuilder
            cakeMessage = cartProductDto.cakeMessage?.ifEmpty { null }
            this.upc = upc
        }
    }

    /**
     * Copies the name, code and status without any changes.
     */
    fun toDivision(divisionDto: DivisionDto) = Division(divisionDto.name, divisionDto.code, divisionDto.status)

    /**
     * Each phone number is mapped to a PhoneNumber with the same type and value. The loyalty card
     * number is null when the DTO has no loyalty card.
     */
    fun toCustomer(customerDto: CustomerDto) = Customer(customerDto.id, customerDto.firstName,
            customerDto.lastName, customerDto.email,
            customerDto.phoneNumbers.map { toPhoneNumber(it) }.toMutableList(), customerDto.loyaltyCard?.cardNumber)

    /**
     * The cart products are passed in already mapped. They are copied into a new mutable list, so
     * the caller's list is not shared with the order.
     */
    fun toOrder(orderDto: OrderDto, cartProducts: List<CartProduct>) = Order(
            orderDto.id,
            orderDto.orderNo,
            orderDto.orderSequence,
            orderDto.storeNo,
            when (orderDto.status) {
                Order.STATUS.PLACED.value -> Order.STATUS.PLACED
                Order.STATUS.ACKNOWLEDGED.value -> Order.STATUS.ACKNOWLEDGED
                Order.STATUS.COMPLETED.value -> Order.STATUS.COMPLETED
                Order.STATUS.CANCELLED.value -> Order.STATUS.CANCELLED
                else -> Order.STATUS.PLACED
            },
            DateTime.parse(orderDto.pickupDate, org.joda.time.format.DateTimeFormat.forPattern("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'").withZoneUTC()).millis,
            cartProducts.toMutableList())
}
