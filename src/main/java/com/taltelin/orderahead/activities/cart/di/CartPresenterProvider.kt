/*
 * Exposes the CartPresenter held by whatever implements this.
 */
package com.taltelin.orderahead.activities.cart.di

import com.taltelin.orderahead.activities.cart.CartPresenter

interface CartPresenterProvider {
    val presenter: CartPresenter
}
