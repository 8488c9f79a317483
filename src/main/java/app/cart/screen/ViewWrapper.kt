package app.cart.screen

import app.ui.apprating.CartScreenView
import dagger.Module
import dagger.Provides

/**
 * Holds a CartScreenView so it can be passed around as one value.
 */
@Module
class ViewWrapper(@get:Provides val view: CartScreenView)
