/*
 * Declares two analytics logging calls, each returning a Completable that reports only success or
 * failure.
 */
package app.data.source

import com.taltelin.orderahead.domain.models.AnalyticEvent
import com.taltelin.orderahead.domain.models.MLAnalyticEvent
import io.reactivex.Completable

interface AnalyticsDataSource {
    fun logEvent(event: AnalyticEvent): Completable
    fun logMLEvent(event: MLAnalyticEvent): Completable
}
