/*
 * Describes an ingredient group: its selection rules (multi-select flag and limit, required,
 * available) and the nested Ingredients array, which Gson reads into IngredientDto objects.
 */
package com.taltelin.orderahead.data.dto

import com.google.gson.annotations.SerializedName

class IngredientGroupDto (
    @SerializedName("IngredientGroupId")
    var id: String,
    @SerializedName("IngredientGroupName")
    var name: String,
    @SerializedName("AllowMultiSelect")
    var allowMultiSelect : Boolean = false,
    @SerializedName("AllowMultiSelectLimit")
    val multiSelectLimit : String? = null,
    @SerializedName("IsRequired")
    var isRequired : Boolean = false,
    @SerializedName("Available")
    var available : Boolean = false,
    @SerializedName("CakeComponent")
    var cakeComponent : String? = null,
    @SerializedName("Ingredients")
    var ingredientDtoList: List<IngredientDto> = ArrayList()
)
