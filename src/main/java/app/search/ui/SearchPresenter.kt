/*
 * Turns search text into view updates and analytics events. onQueryChanged sets the request button
 * and decides whether to search. Queries of three or more characters run searchUseCase on the IO
 * scheduler and deliver results on the main scheduler, while shorter ones dispose the running
 * search and hide results. Each new search also disposes the previous one through
 * searchDisposable, so at most one stays alive. SearchObserver maps the outcome onto SearchView
 * calls and tracks "Department Product Searched"; product clicks track "Select Item" plus a
 * VIEW_ITEM event.
 */
package app.search.ui

import app.base.BasePresenter
import app.data.source.AppSettingsDataSource
import app.scheduler2.SchedulerProvider
import app.usecase.AnalyticsEventUseCase
import app.usecase.SearchUseCase
import app.usecase.TrackEventUseCase
import app.usecase.exception.ApiException
import com.taltelin.orderahead.domain.models.Department
import com.taltelin.orderahead.domain.models.Error
import com.taltelin.orderahead.domain.models.MLAnalyticEvent
import com.taltelin.orderahead.domain.models.Product
import com.taltelin.orderahead.domain.models.Search
import io.reactivex.SingleObserver
import io.reactivex.disposables.Disposable
import javax.inject.Inject

class SearchPresenter @Inject constructor(
    view: SearchView,
    private val schedulerProvider: SchedulerProvider,
    private val appSettings: AppSettingsDataSource,
    private val sendMLAnalyticsEventUseCase: AnalyticsEventUseCase,
    private val sendAnalyticsEventUseCase: TrackEventUseCase,
    private val searchUseCase: SearchUseCase
) : BasePresenter<SearchView>(view) {
    /**
     * Handle of the latest search, set in SearchObserver.onSubscribe; disposing it drops that
     * search's result so an older query cannot overwrite a newer one.
     */
    private var searchDisposable: Disposable? = null
    private var query: String = ""

    fun onDepartmentClick(department: Department) {
        view.showDepartmentDetail(department)
    }

    fun onProductClick(product: Product) {
        view.showProductDetail(product)
        trackProductSelected(product)
    }

    fun onQueryChanged(query: String) {
        this.query = query
        // For example, "ab" shows the request button and hides results, "abc" hides the button and
        // searches, and "" hides both.
        if (query.length in 1..2) {
            view.showRequestButton()
        } else {
            view.hideRequestButton()
        }

        if (query.length >= 3) {
            search(query)
        } else {
            searchDisposable?.dispose()
            view.hideResults()
        }
    }

    fun onRequestClick() {
        view.showRequestDialog()
        trackRequestTapped()
    }

    fun start() {
        // no-op
    }

    private fun search(query: String) {
        searchDisposable?.dispose()
        searchUseCase.execute(SearchUseCase.SearchQueryParams(query))
            .subscribeOn(schedulerProvider.ioScheduler)
            .observeOn(schedulerProvider.mainScheduler)
            .subscribe(SearchObserver(query, this))
    }

    /**
     * Keeps its own query so each result is judged against the text it was requested for.
     */
    private class SearchObserver(
        private val query: String,
        private val presenter: SearchPresenter
    ) :
        SingleObserver<Search> {
        override fun onSubscribe(d: Disposable) {
            presenter.searchDisposable = d
            // The same handle also goes to BasePresenter's addDisposable, besides being kept in
            // searchDisposable.
            presenter.addDisposable(d)
        }

        override fun onSuccess(search: Search) {
            if (query.length < 3) {
                presenter.view.hideResults()
            } else if (search.departments.isEmpty() && search.products.isEmpty()) {
                presenter.trackSearchResults(query, false)
                presenter.view.showEmptyState()
            } else {
                // Otherwise each list is shown or hidden on its own; for example, 2 departments
                // and 0 products show the department row and hide the product list.
                if (search.departments.isNotEmpty()) {
                    presenter.view.showDepartments(search.departments)
                } else {
                    presenter.view.hideDepartments()
                }

                if (search.products.isNotEmpty()) {
                    presenter.view.showProducts(search.products)
                } else {
                    presenter.view.hideProducts()
                }

                presenter.trackSearchResults(query, true)
            }
        }

        override fun onError(e: Throwable) {
            // Only ApiException is handled, and other throwables leave the view unchanged. NETWORK
            // errors do nothing, a REST error with the validation code shows the empty state, any
            // other REST error shows its message, and other error types call onNetworkError.
            if (e is ApiException) {
                when (e.errorType) {
                    ApiException.ErrorType.NETWORK -> {
                        // no - op
                    }
                    ApiException.ErrorType.REST_API -> {
                        val apiError = e.error
                        if (apiError != null) {
                            if (apiError.apiCode == Error.ApiCode.VALIDATION_ERROR.value) {
                                presenter.view.hideDepartments()
                                presenter.view.hideProducts()
                                presenter.view.showEmptyState()
                            } else {
                                presenter.view.showAlertMessage(apiError.message)
                            }
                        }
                    }
                    else -> {
                        presenter.view.onNetworkError()
                    }
                }
            }
        }

    }

    private fun trackRequestTapped() {
        val eventData = HashMap<String, String>()
        val eventParams = TrackEventUseCase.EventParams("Tapped On Request Product", eventData)
        sendAnalyticsEventUseCase.trackEvent(eventParams)
    }

    private fun trackSearchResults(searchKey: String, resultsFound: Boolean) {
        val eventData = HashMap<String, String>()
        eventData["Store Number"] = appSettings.getStore().number.toString()
        eventData["Search Key"] = searchKey
        eventData["Results Found"] = if (resultsFound) "Yes" else "No"
        val eventParams =
            TrackEventUseCase.EventParams("Department Product Searched", eventData)
        sendAnalyticsEventUseCase.trackEvent(eventParams)
    }

    private fun trackProductSelected(product: Product) {
        val eventData = HashMap<String, String>()

        // Department is optional on a product; without one, the event carries no "Department Name"
        // key.
        product.department?.let { department ->
            eventData["Department Name"] = department.name
        }
        eventData["Store Number"] = appSettings.getStore().number.toString()
        eventData["Category Name"] = product.category.name
        eventData["Item Name"] = product.name
        val eventParams =
            TrackEventUseCase.EventParams("Select Item", eventData)
        sendAnalyticsEventUseCase.trackEvent(eventParams)

        // ML
        val mlAnalyticEvent = sendMLAnalyticsEventUseCase.createEvent("VIEW_ITEM")
        // productList is replaced by a new list holding just the mapped product, and the cast
        // below relies on it being that ArrayList.
        mlAnalyticEvent.productList = ArrayList()
        (mlAnalyticEvent.productList as ArrayList<MLAnalyticEvent.Product>).add(
            sendMLAnalyticsEventUseCase.mapProduct(product)
        )

        sendMLAnalyticsEventUseCase.execute(AnalyticsEventUseCase.EventWrapper(mlAnalyticEvent))
    }

    companion object
}
