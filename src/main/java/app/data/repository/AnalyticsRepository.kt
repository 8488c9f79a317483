package app.data.repository

import app.network.OrderAheadApi
import app.data.source.AnalyticsDataSource
import com.taltelin.orderahead.domain.models.AnalyticEvent
import com.taltelin.orderahead.domain.models.MLAnalyticEvent
import f.a.b

/**
 * Unlike the other repositories, this one does not extend BaseRepository.
 */
class AnalyticsRepository(
    private val apiService: OrderAheadApi
) : AnalyticsDataSource {
    /**
     * Events are forwarded unchanged; ML events go through trackMlEvent instead.
     */
    override fun logEvent(analyticEvent: AnalyticEvent): b {
        return apiService.trackEvent(analyticEvent)
    }

    override fun logMLEvent(mlAnalyticEvent: MLAnalyticEvent): b {
        return apiService.trackMlEvent(mlAnalyticEvent)
    }
}
