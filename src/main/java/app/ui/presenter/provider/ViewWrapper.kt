package app.ui.presenter.provider

import app.upcoming.UpcomingFeatureView
import dagger.Module
import dagger.Provides

/**
 * Class to wrap a [UpcomingFeatureView]. Used strictly as a data holder class.
 */
@Module
internal class ViewWrapper(private val view: UpcomingFeatureView) {
    /**
     * Returns the same view instance that was passed to the constructor.
     */
    @Provides
    fun getView(): UpcomingFeatureView {
        return view
    }
}
