package app.feedback.di2

import app.checkout.CheckoutPresenter

/**
 * Supplies the checkout presenter to callers that hold only this interface.
 */
interface ComponentProvider {
    fun presenter(): CheckoutPresenter
}
