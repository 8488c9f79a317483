package app.checkout.holder

import app.cart.ui.CartView

/**
 * Holds a cart view so it can be passed around as one value.
 */
class ViewWrapper(val view: CartView)
