package app.pickup.rating.di

import app.rating.ui.ReasonPresenter

/**
 * Hands out the ReasonPresenter to whoever holds this provider.
 */
interface PresenterProvider {
    val presenter: ReasonPresenter
}
