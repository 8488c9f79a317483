/*
 * Describes a product as an open, mutable class: identity and catalog placement, descriptions,
 * pricing, quantity, flags for cake, weighted and flexible items, ingredient and variant groups,
 * image links and availability. Unlike the other DTOs it has no SerializedName annotations, so any
 * JSON mapping uses the property names unless a naming policy changes them.
 */
package com.taltelin.orderahead.data.dto

open class ProductDto {
    var id: String = ""
    var name: String  = ""
    var departmentId: String = ""
    var departmentGroupId: String = ""
    var categoryId: String = ""
    var priceUnit: String = ""
    var shortDescription: String = ""
    var longDescription: String = ""
    var servingSize: String = ""
    var calories: String= ""
    var note: String= ""
    var price: Double = 0.0
    /**
     * Quantity starts at 1 rather than 0, so a product made with defaults holds one unit.
     */
    var quantity: Int = 1
    var specialPrice: Double = 0.0
    var sortOrder: Int = 0
    var isFlexible: Boolean = false
    var isPrivate: Boolean = false
    var isQuantity: Boolean = false
    var isWeighted: Boolean = false
    var isCake: Boolean = false
    var cakeMessage: String? = null
    var ingredientGroupDtoList: List<IngredientGroupDto> = ArrayList()
    var departmentGroupDto: DepartmentGroupDto? = null
    var active: Boolean = false
    var outOfStock: Boolean = false
    var isIngredientFlexible: Boolean = false
    var isThickness: Boolean = false
    var isCakeBuilder: Boolean = false
    var upc: String? = null
    var image150Link: String = ""
    var image300Link: String = ""
    var image600Link: String = ""
    var image800Link: String = ""
    var image1024Link: String = ""
    var isAvailableAtStore: Boolean = false
    var variantGroupDto : VariantGroupDto? = null
    var variantId : String? = null
    var cakeShape : String = ""
    var isPricingVaries: Boolean = false
    var maxOrderAllow: Int = 0
    var available : Boolean = false
}
