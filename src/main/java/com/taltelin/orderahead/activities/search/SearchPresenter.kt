/*
 * Keeps the search screen's cart badge and cart button working through CartUseCase:
 * refreshCartCount reloads the cart before reading its total, while updateCartCount reads the
 * current total as it is.
 */
package com.taltelin.orderahead.activities.search

import app.usecase.CartUseCase
import app.base.BasePresenter
import javax.inject.Inject

class SearchPresenter @Inject constructor(view: SearchView,
                      private val cartUseCase: CartUseCase) : BasePresenter<SearchView>(view) {


    fun onCartClicked(){
        view.showCartScreen(null)
    }

    fun refreshCartCount() {
        cartUseCase.reloadCart()
        view.setCartCount(cartUseCase.getTotalQuantity())
    }

    fun updateCartCount() {
        view.setCartCount(cartUseCase.getTotalQuantity())

    }
}
