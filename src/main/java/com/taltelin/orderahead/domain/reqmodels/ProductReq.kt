/*
 * Describes one product line in a request body, with Gson writing each property under the JSON key
 * in its @SerializedName.
 */
package com.taltelin.orderahead.domain.reqmodels

import com.google.gson.annotations.SerializedName

/**
 * Some keys differ from the property names: instruction is sent as Note, isVariant as
 * IsPricingVaries and isCake as IsCakeMessage. Price defaults to an empty string, so it is always
 * written, while properties left null are skipped by Gson unless null serialisation is turned on.
 */
data class ProductReq(
    @SerializedName("ProductId")
    var productId: String,

    @SerializedName("DepartmentId")
    var departmentId: String,

    @SerializedName("CategoryId")
    var categoryId: String,

    @SerializedName("UPC")
    var upc: String? = null,

    @SerializedName("Price")
    var price: String = "",

    @SerializedName("IngredientGroups")
    var ingredientGroups: List<IngredientGroupsReq>? = null,

    @SerializedName("Weight")
    var weight: String? = null,

    @SerializedName("Thickness")
    var thickness: String? = null,

    @SerializedName("Quantity")
    var quantity: Int? = null,

    @SerializedName("Note")
    var instruction: String? = null,

    @SerializedName("CakeBuilder")
    var cakeBuilder: Boolean = false,

    @SerializedName("CakeShape")
    var cakeShape: String? = null,

    @SerializedName("IsPricingVaries")
    var isVariant: Boolean = false,

    @SerializedName("VariantId")
    var variantId: String? = null,

    @SerializedName("IsCakeMessage")
    var isCake: Boolean = false,

    @SerializedName("CakeMessage")
    var cakeMessage: String? = null
)
