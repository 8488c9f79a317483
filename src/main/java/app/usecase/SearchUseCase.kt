/*
 * Runs a search for the given query in the selected store, passing that store's number to the
 * search data source as a string; params must be non-null.
 */
package app.usecase

import app.data.source.AppSettingsDataSource
import app.data.source.SearchDataSource
import com.taltelin.orderahead.domain.models.Search
import io.reactivex.Single

class SearchUseCase(private val appSettings: AppSettingsDataSource, private val searchDataSource: SearchDataSource) : UseCase<SearchUseCase.SearchQueryParams, Single<Search>>() {

    override fun execute(params: SearchQueryParams?): Single<Search> {
        val storeCode = appSettings.getStore().number.toString()
        return searchDataSource.search(storeCode, params!!.searchQuery)
    }

    class SearchQueryParams(val searchQuery: String)
}
