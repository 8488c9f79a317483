/*
 * Gives positional item lookup plus the index where each category begins.
 */
package app.ui.productlist

interface ItemList<T> {
    fun getItem(position: Int): T
    fun getCategoryStartIndices(): List<Int>
}
