/*
 * Fetches the upcoming-feature notice for an app version by passing the version string to the API
 * unchanged.
 */
package app.data.repository

import app.network.OrderAheadApi
import app.data.source.UpcomingFeatureDataSource
import com.taltelin.orderahead.domain.models.UpcomingFeature
import io.reactivex.Single

class FeatureRepository(
    private val apiService: OrderAheadApi
) : BaseRepository(), UpcomingFeatureDataSource {
    override fun getUpcomingFeature(appVersion: String): Single<UpcomingFeature> {
        return apiService.getUpcomingFeature(appVersion)
    }
}
