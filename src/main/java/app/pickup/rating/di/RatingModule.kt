package app.pickup.rating.di

import app.rating.ui.RatingView

/**
 * Holds the RatingView given at construction, for supplying to dependents.
 */
class RatingModule(val view: RatingView)
