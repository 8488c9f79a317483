package app.cart.screen

import app.ui.apprating.AppRatingPresenter

/**
 * Supplies the app-rating screen's presenter.
 */
interface ScreenProvider {
    val presenter: AppRatingPresenter
}
