package app.cart.screen

import app.ui.apprating.CartScreenView

/**
 * Holds a CartScreenView so it can be passed around as one value.
 */
class ViewWrapper(val view: CartScreenView)
