package app.cart.screen

import app.ui.apprating.CartScreen

/**
 * Supplies the CartScreen that cart code works with.
 */
interface ScreenProvider {
    val screen: CartScreen
}
