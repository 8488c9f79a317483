/*
 * Describes a weight choice in pounds and provides a fixed ten-entry list, from a quarter pound to
 * two pounds, with one pound preselected.
 */
package com.taltelin.orderahead.domain.models

data class Weighted(var name: String, var value: Float, var isSelected: Boolean = false) : BaseModel() {

    override fun equals(other: Any?): Boolean {
        return value == (other as Weighted).value
    }

    companion object {
        fun getWeightedList(): List<Weighted> {
            var list = ArrayList<Weighted>()
            list.add(Weighted("1/4 lb", 0.25f))
            list.add(Weighted("1/3 lb", 0.333333f))
            list.add(Weighted("1/2 lb", 0.5f))
            list.add(Weighted("2/3 lb", 0.666666f))
            list.add(Weighted("3/4 lb", 0.75f))
            list.add(Weighted("1 lb", 1f, true))
            list.add(Weighted("1 & 1/4 lb", 1.25f))
            list.add(Weighted("1 & 1/2 lb", 1.5f))
            list.add(Weighted("1 & 3/4 lb", 1.75f))
            list.add(Weighted("2 lb", 2f))
            return list
        }

        /**
         * Index 5 in getWeightedList is the "1 lb" entry, the one built with isSelected true.
         */
        const val DEFAULT_SELECTED_POSITION = 5

        /**
         * Builds a fresh list on each call and returns its entry at that index.
         */
        fun getDefault() = getWeightedList().get(DEFAULT_SELECTED_POSITION)
    }
}
