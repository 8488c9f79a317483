/*
 * Forwards ordinary and ML analytics events unchanged to their own API calls, with no mapping or
 * buffering, so any API error reaches the subscriber as is.
 */
package app.data.repository

import app.network.OrderAheadApi
import app.data.source.AnalyticsDataSource
import com.taltelin.orderahead.domain.models.AnalyticEvent
import com.taltelin.orderahead.domain.models.MLAnalyticEvent
import io.reactivex.Completable

class AnalyticsRepository(
    private val apiService: OrderAheadApi
) : AnalyticsDataSource {
    override fun logEvent(analyticEvent: AnalyticEvent): Completable {
        return apiService.trackEvent(analyticEvent)
    }

    override fun logMLEvent(mlAnalyticEvent: MLAnalyticEvent): Completable {
        return apiService.trackMlEvent(mlAnalyticEvent)
    }
}
