/*
 * Describes one ingredient group for a JSON request body. Gson maps each property to the
 * capitalized key in its SerializedName, and nests the IngredientReq items under Ingredients.
 */
package com.taltelin.orderahead.domain.reqmodels

import com.google.gson.annotations.SerializedName

data class IngredientGroupsReq(
    @SerializedName("IngredientGroupId")
    var ingredientGroupId: String,

    @SerializedName("IngredientGroupName")
    var ingredientGroupName: String,

    @SerializedName("CakeComponent")
    var cakeComponent: String,

    @SerializedName("Ingredients")
    var ingredients: List<IngredientReq>
)
