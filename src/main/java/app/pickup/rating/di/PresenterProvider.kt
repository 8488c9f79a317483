package app.pickup.rating.di

import app.rating.ui.RatingPresenter

/**
 * Hands out the RatingPresenter to whoever holds this provider.
 */
interface PresenterProvider {
    val presenter: RatingPresenter
}
