package app.data.source

import com.taltelin.orderahead.domain.models.UpcomingFeature
import io.reactivex.Single

/**
 * Retrieve and store Upcoming feature data
 */
interface UpcomingFeatureDataSource {
    /**
     * UpcomingFeatureUseCase calls this only when the stored version differs or the feature is
     * enabled.
     */
    fun getUpcomingFeature(versionName: String): Single<UpcomingFeature>
}
