/*
 * Supplies an UpcomingFeaturePresenter to callers that see only this interface.
 */
package app.ui.presenter.provider

import app.upcoming.UpcomingFeaturePresenter

internal interface PresenterProvider {
    fun getPresenter(): UpcomingFeaturePresenter
}
