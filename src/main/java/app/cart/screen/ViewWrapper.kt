package app.cart.screen

import app.ui.apprating.AppRatingView
import dagger.Module
import dagger.Provides

/**
 * Holds an AppRatingView so it can be passed around as one value.
 */
@Module
class ViewWrapper(@get:Provides val view: AppRatingView)
