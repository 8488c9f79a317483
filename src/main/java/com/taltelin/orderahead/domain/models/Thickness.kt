/*
 * Slicing thickness choices. Equality and hashing use only the name, so the selected flag doesn't
 * affect matching.
 */
package com.taltelin.orderahead.domain.models

data class Thickness(
    var name: String,
    var isSelected: Boolean = false
) : BaseModel() {

    override fun equals(other: Any?): Boolean {
        return name == (other as? Thickness)?.name
    }

    override fun hashCode(): Int = name.hashCode()

    companion object {
        // Index 3 is "Regular", which is the entry marked selected in thicknessList.
        const val DEFAULT_SELECTED_POSITION = 3
        // thicknessList builds a new list on each read, so this returns a fresh "Regular" copy,
        // and edits to it don't carry over to later reads.
        val default: Thickness
            get() = thicknessList[DEFAULT_SELECTED_POSITION]

        // Get a predefined list of thicknesses.
        val thicknessList: MutableList<Thickness>
            get() = mutableListOf(
                Thickness("Shaved", isSelected = false),
                Thickness("Very Thin", isSelected = false),
                Thickness("Thin", isSelected = false),
                Thickness("Regular", isSelected = true),
                Thickness("Thick", isSelected = false)
            )
    }
}
