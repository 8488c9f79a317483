/*
 * Exposes a CartPresenter from whatever class implements this interface.
 */
package app.checkout.holder

import app.cart.ui.CartPresenter

interface CheckoutItemProvider {
    val presenter: CartPresenter
}
