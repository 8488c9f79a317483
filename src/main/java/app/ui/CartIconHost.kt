package app.ui

/**
 * An activity that shows the cart icon with its badge; its screens say whether it should show.
 */
interface CartIconHost {
    /**
     * Acts on the host's cart icon and its badge together.
     */
    fun setCartVisible(visible: Boolean)
}
