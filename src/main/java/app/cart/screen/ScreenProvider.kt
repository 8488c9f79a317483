package app.cart.screen

import app.shop.client.fragments.screen.CartScreen

/**
 * Supplies the CartScreen that cart code works with.
 */
interface ScreenProvider {
    val screen: CartScreen
}
