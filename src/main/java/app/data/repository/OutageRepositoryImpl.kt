/*
 * Fetches the current outage entries from the API and unwraps the list. A null list throws inside
 * map, so subscribers see an error rather than an empty list.
 */
package app.data.repository

import app.data.source.OutageDataSource
import app.network.OrderAheadApi
import com.taltelin.orderahead.data.resmodels.OutageServiceRes
import com.taltelin.orderahead.domain.models.OutageData
import io.reactivex.Single

class OutageRepositoryImpl(private val service: OrderAheadApi) : BaseRepository(), OutageDataSource {

    override fun getOutageServiceDetails(): Single<List<OutageData>> {
        return service.checkOutage().map {
            extractOutageData(it)
        }
    }

    private fun extractOutageData(outageServiceRes: OutageServiceRes): List<OutageData> {
        return outageServiceRes.outageDataList!!
    }
}
