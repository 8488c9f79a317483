/*
 * Unwraps ingredient groups from Data.IngredientGroups.
 */
package com.taltelin.orderahead.data.resmodels

import com.google.gson.annotations.SerializedName
import com.taltelin.orderahead.data.dto.IngredientGroupDto

class IngredientsRes(
    @field:SerializedName(value = "Data")
    val data: Data
) {
    class Data {
        /**
         * Stays an empty list when IngredientGroups is missing, since Data has a no-argument
         * constructor.
         */
        @SerializedName(value = "IngredientGroups")
        var ingredientGroupDtoList: List<IngredientGroupDto> = ArrayList()
    }
}
