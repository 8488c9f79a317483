/*
 * Maps one ingredient record from PascalCase JSON keys onto Kotlin properties through Gson
 * SerializedName annotations. The constructor takes id and name, and the other properties start
 * from defaults.
 */
package com.taltelin.orderahead.data.dto

import com.google.gson.annotations.SerializedName

class IngredientDto (
    @SerializedName("IngredientId")
    var id : String,
    @SerializedName("IngredientName")
    var name : String) {
        @SerializedName("SortOrder")
        var sortOrder : Int = 0
        @SerializedName("ImageName")
        var imageName : String = ""
        @SerializedName("Image150")
        var image150Link : String = ""
        @SerializedName("Image300")
        var image300Link : String = ""
        @SerializedName("Image600")
        var image600Link : String = ""
        @SerializedName("Image800")
        var image800Link : String = ""
        /**
         * The property name and the JSON key differ here: the Image1024 value is stored in
         * image1040Link.
         */
        @SerializedName("Image1024")
        var image1040Link : String = ""

        /**
         * Calories and price are nullable strings, so null stands for a missing or null value
         * instead of a number.
         */
        @SerializedName("Calories")
        var calories: String? = null

        @SerializedName("Price")
        val price : String? = null

        @SerializedName("Status")
        var status : Boolean = false

        @SerializedName("IsDefault")
        var isDefault : Boolean = false

        @SerializedName("OutOfStock")
        var outOfStock : Boolean = false

        @SerializedName("HexColorValue")
        var hexColor : String? = null

        @SerializedName("HelpText")
        var helpText : String? = null
}
