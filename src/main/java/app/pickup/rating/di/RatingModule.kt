/*
 * Supplies the given RatingView to Dagger by marking the property's getter with Provides.
 */
package app.pickup.rating.di

import app.rating.ui.RatingView
import dagger.Module
import dagger.Provides

@Module
class RatingModule(@get:Provides val view: RatingView)
