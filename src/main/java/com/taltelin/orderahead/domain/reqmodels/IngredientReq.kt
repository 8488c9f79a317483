/*
 * Holds one ingredient for Gson JSON mapping. Constructor callers may omit price, which is then
 * left empty, and hexColor, which is then left null.
 */
package com.taltelin.orderahead.domain.reqmodels

import com.google.gson.annotations.SerializedName

data class IngredientReq(
    @SerializedName("IngredientId")
    var ingredientId: String,

    @SerializedName("IngredientName")
    var ingredientName: String,

    @SerializedName("Price")
    var price: String = "",

    @SerializedName("HexColorValue")
    var hexColor: String? = null
)
