/*
 * Declares a single accessor that supplies a CheckoutPresenter.
 */
package app.checkout.di

import app.checkout.CheckoutPresenter

interface ComponentProvider {
    fun presenter(): CheckoutPresenter
}
