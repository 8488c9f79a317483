/*
 * Describes a group of ingredients with its selection rules and the cake part it maps to; groups
 * count as equal whenever their ids match.
 */
package com.taltelin.orderahead.domain.models

/**
 * Class defining the properties
 * of an ingredient group.
 */
open class IngredientGroup (
    var id: String,
    var name: String,
    var isRequired: Boolean = false,
    var isMultiSelectable: Boolean = false,
    var multiSelectLimit: Int = -1,
    var isAvailable: Boolean = false,
    var cakePart: CakePart = CakePart.NONE
) : BaseModel() {
    /**
     * Only id is compared, so groups differing in name, rules or availability are still the same
     * group in sets and lists.
     */
    override fun equals(other: Any?): Boolean {
        val savedIngredientGroup = other as? IngredientGroup ?: return false
        return id == savedIngredientGroup.id
    }

    /**
     * Hashes id alone to match equals.
     */
    override fun hashCode(): Int {
        var result = id.hashCode()
        return result
    }

    /**
     * Each part carries the string the API uses for it.
     */
    enum class CakePart (val apiValue: String) {
        NONE ("none"),
        CAKE_FLAVOR ("Cake Flavor"),
        /**
         * BASE maps to the icing colour value rather than a value named base.
         */
        BASE ("Icing Color"),
        TOP_BORDER ("Top Border Color"),
        BOTTOM_BORDER ("Bottom Border Color"),
        BALLOON ("Balloons Color"),
        ROSE ("Roses Color"),
        MESSAGE ("Message Color")
    }
}
