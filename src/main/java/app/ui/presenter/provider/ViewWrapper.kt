package app.ui.presenter.provider

import app.upcoming.UpcomingFeatureView

/**
 * Class to wrap a [UpcomingFeatureView]. Used strictly as a data holder class.
 */
internal class ViewWrapper(private val view: UpcomingFeatureView) {
    /**
     * Returns the same view instance that was passed to the constructor.
     */
    fun getView(): UpcomingFeatureView {
        return view
    }
}
