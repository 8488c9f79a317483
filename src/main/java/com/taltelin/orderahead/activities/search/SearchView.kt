/*
 * The callbacks SearchPresenter uses to open the cart screen and set the cart badge count.
 */
package com.taltelin.orderahead.activities.search

import android.os.Bundle

interface SearchView {

    fun showCartScreen(it: Bundle?)

    fun setCartCount(updateCartCount: Int)

}
