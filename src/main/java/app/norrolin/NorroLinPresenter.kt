/*
 * Loads deal products, groups them by department and tells NorroLinView to show a sorted
 * department grid, an empty state or an error. start checks the stored departments first, and only
 * then loads products and logs a screen view. Products are fetched on the IO scheduler and handled
 * on the main scheduler. Results accumulate in items, which the see-all action hands to the view
 * as is.
 */
package app.norrolin

import app.base.BasePresenter
import app.ui.showAlertMessageWithDefaults
import app.data.source.AppSettingsDataSource
import app.scheduler2.SchedulerProvider
import app.usecase.GetProductsUseCase
import app.usecase.TrackEventUseCase
import app.usecase.exception.ApiException
import com.taltelin.orderahead.domain.models.NorroLinItem
import com.taltelin.orderahead.domain.models.Product
import io.reactivex.SingleObserver
import io.reactivex.disposables.Disposable
import javax.inject.Inject

class NorroLinPresenter @Inject constructor(
    view: NorroLinView,
    private val freshDealProductsUseCase: GetProductsUseCase,
    private val sendAnalyticsEventUseCase: TrackEventUseCase,
    private val schedulerProvider: SchedulerProvider,
    private val appSettings: AppSettingsDataSource
) : BasePresenter<NorroLinView>(view) {


    /**
     * onSuccess appends to this list without clearing it, and showAllDeals passes this same
     * instance to the view.
     */
    private val items: ArrayList<NorroLinItem> = ArrayList()

    fun onDealSelected(norroLinItem: NorroLinItem) {
        // A single tapped department is wrapped in a one-element list, so it opens the same screen
        // as the see-all action.
        view.showDeals(mutableListOf(norroLinItem))
    }

    fun showAllDeals() {
        view.showDeals(items)
    }

    fun start() {
        // With no stored departments, nothing is loaded or tracked.
        if (appSettings.getDepartments().isEmpty()) {
            view.showEmptyState()
            return
        }
        loadNorroLin()
        trackScreenView()
    }

    private fun groupByDepartment(norroLin: List<Product>): List<NorroLinItem> {
        // Only products with a department reach here, because onSuccess filters out the rest
        // first.
        val productsByDepartment = norroLin.groupBy { it.department!!.id }
        // Each group takes its department from its first product, and groups are ordered by
        // department sort order; products A and C in department 1 and B in department 2 give two
        // items, [A, C] and [B].
        return productsByDepartment.map { NorroLinItem(ArrayList(it.value), it.value.first().department!!) }.sortedWith(DepartmentComparator())
    }

    private fun loadNorroLin() {
        view.hideLoader()
        freshDealProductsUseCase.execute()
                .observeOn(schedulerProvider.mainScheduler)
                .subscribeOn(schedulerProvider.ioScheduler)
                .subscribe(object : SingleObserver<List<Product>> {
                    override fun onSubscribe(d: Disposable) {
                        addDisposable(d)
                    }

                    override fun onSuccess(response: List<Product>) {
                        view.showLoader()
                        val products = mutableListOf<Product>()
                        for(product in response){
                            if(product.department!=null)
                                products.add(product)
                        }
                        if(products.isNotEmpty()) {
                            val norroLin = groupByDepartment(products)
                            items.addAll(norroLin)
                            // The count is the full response size, so dropped products still
                            // count: 10 returned with 2 lacking a department give 8 grouped
                            // products and a count of 10.
                            view.showDealsWithCount(items, response.size)
                        }else{
                            view.showEmptyState()
                        }
                    }

                    override fun onError(error: Throwable) {
                        view.showLoader()
                        // The empty state is shown on every error before any message is chosen; a
                        // REST_API error with no body, or any error that is not an ApiException,
                        // adds nothing more.
                        view.showEmptyState()
                        if (error is ApiException) {
                            val type = error.errorType
                            when (type) {
                                ApiException.ErrorType.UNEXPECTED -> view.onNetworkError()
                                ApiException.ErrorType.REST_API -> {
                                    val errorInfo = error.error
                                    if (errorInfo != null) {
                                        view.showAlertMessageWithDefaults(errorInfo.message)
                                    }
                                }
                                ApiException.ErrorType.NETWORK -> return
                                else -> view.onNetworkError()
                            }
                        }
                    }
                })
    }

    private fun trackScreenView() {

        val params = HashMap<String, String>()

        sendAnalyticsEventUseCase.trackEvent(TrackEventUseCase.EventParams("Select Fresh Deals", params))

    }

}
