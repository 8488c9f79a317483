/*
 * The presenter uses this contract for badge counts and cart-screen navigation.
 */
package com.taltelin.orderahead.activities.cart

import android.os.Bundle

interface CartView {

    fun updateCartBadge(quantity: Int)

    fun showCartScreen(bundle: Bundle?)
}
