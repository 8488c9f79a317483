/*
 * Dagger module that supplies the wrapped CartView through its provider getter.
 */
package app.checkout.holder

import app.cart.ui.CartView
import dagger.Module
import dagger.Provides

@Module
class ViewWrapper(@get:Provides val view: CartView)
