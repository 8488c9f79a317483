package com.taltelin.orderahead.activities.cart.di

import com.taltelin.orderahead.activities.cart.CartView

/**
 * Wraps the cart view so it can be passed around as a single provided value.
 */
class CartViewHolder(val view: CartView)
