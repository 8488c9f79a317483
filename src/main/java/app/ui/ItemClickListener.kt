package app.ui

/**
 * Receives a tapped list row: its adapter position and its item.
 */
interface ItemClickListener<T> {
    fun onItemClick(position: Int, item: T)
}
