/*
 * Handles the actions of the upcoming feature dialog, and loadFeature must run first. It sorts the
 * feature's images by sortOrder in place, stores the feature, tells the view whether the first
 * page is also the last, and shows the image. Next shows the pager, while Skip and View each log a
 * "New Feature" event with the action, save the version name and close.
 */
package app.upcoming

import app.base.BasePresenter
import app.data.source.AppSettingsDataSource
import app.usecase.TrackEventUseCase
import com.taltelin.orderahead.domain.models.UpcomingFeature
import javax.inject.Inject

class UpcomingFeaturePresenter @Inject constructor(
    view: UpcomingFeatureView,
    private val appSettings: AppSettingsDataSource,
    private val sendAnalyticsEventUseCase: TrackEventUseCase
) : BasePresenter<UpcomingFeatureView>(view) {

    private lateinit var upcomingFeature: UpcomingFeature

    private fun sendAnalytics(isSkipClicked: Boolean) {
        val eventParams = HashMap<String, String>()
        eventParams.put("Action Type", if (isSkipClicked) "Skip" else "View")
        sendAnalyticsEventUseCase.trackEvent(TrackEventUseCase.EventParams(
            eventName = "New Feature",
            properties = eventParams
        ))
    }

    fun onViewClicked() {
        sendAnalytics(false)
        // remember the version whose upcoming feature has been shown
        appSettings.saveUpcomingFeatureVersionName("2.26.0")
        view.close()
    }

    fun updateLastPage(lastPage: Boolean) {
        view.setLastPageState(lastPage)
    }

    fun onStart() {

    }

    fun onSkipClicked() {
        sendAnalytics(true)
        // Skipping records the same version name as viewing.
        appSettings.saveUpcomingFeatureVersionName("2.26.0")
        view.close()
    }

    fun onDoneClicked() {
        // Uses the feature stored by loadFeature; the lateinit throws if loadFeature never ran.
        view.showPager(upcomingFeature)
    }

    fun loadFeature(upcomingFeature: UpcomingFeature) {
        // sortedBy returns a new list, so it is built before the original is cleared; sortOrder 3,
        // 1, 2 ends as 1, 2, 3. The casts need the list to be an ArrayList at runtime.
        val sortedImages = upcomingFeature.images.sortedBy { it.sortOrder }
        (upcomingFeature.images as ArrayList<UpcomingFeature.Image>).clear()
        (upcomingFeature.images as ArrayList<UpcomingFeature.Image>).addAll(sortedImages)
        this.upcomingFeature = upcomingFeature
        // A single image counts as the last page, so View shows instead of Skip.
        view.setLastPageState(upcomingFeature.images.size == 1)
        view.showImage(upcomingFeature)
    }
}
