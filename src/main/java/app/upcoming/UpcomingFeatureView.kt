/*
 * Calls UpcomingFeaturePresenter makes on its dialog to close it, switch the last-page labels, and
 * show the single image or the pager.
 */
package app.upcoming

import app.base.AlertView
import com.taltelin.orderahead.domain.models.UpcomingFeature

interface UpcomingFeatureView : AlertView {

    fun close()

    fun setLastPageState(lastPage: Boolean)

    fun showImage(upcomingFeature: UpcomingFeature)

    fun showPager(upcomingFeature: UpcomingFeature)
}
