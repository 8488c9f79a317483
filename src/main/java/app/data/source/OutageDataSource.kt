/*
 * Fetches outage records as one list, which AppVersionUseCase narrows to the alerts it shows.
 */
package app.data.source

import com.taltelin.orderahead.domain.models.OutageData
import io.reactivex.Single

/**
 * Outage Service Details
 */
interface OutageDataSource {

    fun getOutageServiceDetails() : Single<List<OutageData>>
}
