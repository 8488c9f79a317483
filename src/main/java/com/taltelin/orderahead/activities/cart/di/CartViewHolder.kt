/*
 * Dagger module that provides the CartView passed to its constructor.
 */
package com.taltelin.orderahead.activities.cart.di

import com.taltelin.orderahead.activities.cart.CartView
import dagger.Module
import dagger.Provides

@Module
class CartViewHolder(@get:Provides val view: CartView)
