/*
 * Turns CartActivity actions into CartView calls. refreshCartBadge reloads the cart through
 * CartUseCase before reading the total quantity, while updateCartBadge reads the current total
 * only.
 */
package com.taltelin.orderahead.activities.cart

import app.usecase.CartUseCase
import app.base.BasePresenter
import javax.inject.Inject

class CartPresenter @Inject constructor(view: CartView, private val cartUseCase: CartUseCase) :
        BasePresenter<CartView>(view) {
    fun showDefaultScreen() {
        view.showCartScreen(null)
    }

    fun refreshCartBadge() {
        cartUseCase.reloadCart()
        view.updateCartBadge(cartUseCase.getTotalQuantity())
    }

    fun updateCartBadge() {
        view.updateCartBadge(cartUseCase.getTotalQuantity())
    }
}
