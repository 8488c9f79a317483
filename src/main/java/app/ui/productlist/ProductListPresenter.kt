/*
 * Drives a department's product list screen. setDepartment stores the department, pushes header
 * and open or closed state to the view, then loads its products. The use case runs on the io
 * scheduler and its results arrive on the main scheduler. On success the products and their
 * distinct categories are kept in two lists, and scrollProductsToCategory and
 * selectCategoryForProduct map indices between them. Analytics events are sent when no products
 * are found, when request product is tapped, and when an item is selected. setDepartment must run
 * before onToolbarStateChanged or trackNoProductsFound, because both read the lateinit department.
 */
package app.ui.productlist

import app.base.BasePresenter
import app.scheduler2.SchedulerProvider
import app.data.source.AppSettingsDataSource
import app.usecase.AnalyticsEventUseCase
import app.usecase.ProductSearchUseCase
import app.usecase.TrackEventUseCase
import app.usecase.exception.ApiException
import com.taltelin.orderahead.domain.models.Category
import com.taltelin.orderahead.domain.models.Department
import com.taltelin.orderahead.domain.models.MLAnalyticEvent
import com.taltelin.orderahead.domain.models.Product
import io.reactivex.SingleObserver
import io.reactivex.disposables.Disposable
import javax.inject.Inject

class ProductListPresenter @Inject constructor(
    view: ProductListView,
    private val appSettings: AppSettingsDataSource,
    private val productsUseCase: ProductSearchUseCase,
    private val sendMLAnalyticsEventUseCase: AnalyticsEventUseCase,
    private val sendAnalyticsEventUseCase: TrackEventUseCase,
    private val schedulerProvider: SchedulerProvider
) : BasePresenter<ProductListView>(view) {

    /**
     * Only onSuccess adds to these two lists, and it adds to both in the same call. Their indices
     * therefore match what the view was given.
     */
    private val products = ArrayList<Product>()
    private val categories = ArrayList<Category>()
    /**
     * Reading this before setDepartment throws UninitializedPropertyAccessException.
     */
    private lateinit var department: Department

    fun scrollProductsToCategory(categoryIndex: Int) {
        // Returns the first product whose category id matches. With products in categories [A, A,
        // B] and categoryIndex 1 (B), the result is 2. If no product matches, -1 is passed on. An
        // out-of-range categoryIndex throws.
        view.scrollToPosition(products.indexOfFirst { it.category.id == categories[categoryIndex].id })
    }

    fun setDepartment(department: Department) {
        this.department = department
        view.showError(department.name)
        department.bannerImage?.let { view.showUrl(it) }
        val prepTime = department.preparationTimeForSameDayPickup()
        // A null preparation time shows loading in place of a title.
        if (prepTime != null) {
            view.showTitle(prepTime)
        }
        else {
            view.showLoading()
        }

        // An open department gets showRetry, and a closed one gets showAlert with its open and
        // close times.
        if (department.isOpen()) {
            view.showRetry()
        }
        else {
            view.showAlert(department.getOpenTime(), department.getCloseTime())
        }
        // The load starts only after the department is assigned, so the error and success
        // callbacks can safely read it.
        loadProducts(department.id)
    }

    fun onToolbarStateChanged(expanded: Boolean) {
        if (!expanded) {
            view.showError(department.name)
        }
    }

    fun onProductSelected(product: Product) {
        trackItemSelected(product)
        view.showProduct(product)
    }

    fun selectCategoryForProduct(productIndex: Int) {
        // This is the reverse of scrollProductsToCategory. With products in categories [A, A, B],
        // productIndex 2 gives category index 1, and no match gives -1.
        view.setQuantity(categories.indexOfFirst { it.id == products[productIndex].category.id })
    }

    fun onRequestProductsTapped() {
        view.showRequestProductDialog()
        trackRequestProductTapped()
    }

    fun onAttach() {}

    private fun loadProducts(departmentID: String) {
        // hideLoader is called before the request, and both callbacks call showLoader first.
        view.hideLoader()
        productsUseCase.execute(departmentID)
        .observeOn(schedulerProvider.mainScheduler)
        .subscribeOn(schedulerProvider.ioScheduler)
        .subscribe(object : SingleObserver<List<Product>> {
            override fun onSubscribe(d: Disposable) {
                // The base presenter is handed the subscription through addDisposable.
                addDisposable(d)
            }

            override fun onError(e: Throwable) {
                view.showLoader()
                trackNoProductsFound()
                view.showEmpty()
                // Only ApiException gets extra handling. Any other throwable gets just the empty
                // state and the tracking event. NETWORK adds nothing, and REST_API shows a message
                // only when the message is non-null.
                if (e is ApiException) {
                    when (e.errorType) {
                        ApiException.ErrorType.UNEXPECTED -> {
                            //todo: Log error
                            view.onNetworkError()
                        }
                        ApiException.ErrorType.REST_API -> {
                            e.message?.let { view.showAlertMessage(it) }
                        }
                        ApiException.ErrorType.NETWORK -> { } //TODO: Show a no network message
                        else -> {
                            view.onNetworkError() //TODO: Log somehow
                        }
                    }
                }
            }

            override fun onSuccess(products: List<Product>) {
                view.showLoader()
                if (products.isNotEmpty()) {
                    // groupBy keeps keys in first-seen order and dedupes them by Category
                    // equality, so products in categories [A, B, A] give [A, B].
                    categories.addAll(products.groupBy({ it.category }, { it }).keys)
                    // The qualifier is needed because the callback parameter shadows the field.
                    this@ProductListPresenter.products.addAll(products)
                    view.showCategories(categories)
                    view.showProducts(this@ProductListPresenter.products)
                }
                else {
                    view.showEmpty()
                    trackNoProductsFound()
                }
            }
        }
        )
    }

    private fun trackNoProductsFound() {
        val eventInfo = HashMap<String, String>()
        // The event records the store number and the department name.
        eventInfo["Store Number"] = appSettings.getStore().number.toString()
        eventInfo["Department Name"] = department.name
        sendAnalyticsEventUseCase.trackEvent(
            TrackEventUseCase.EventParams(
                "No Products Found",
                eventInfo
            )
        )
    }

    private fun trackRequestProductTapped() {
        sendAnalyticsEventUseCase.trackEvent(
            TrackEventUseCase.EventParams(
                "Tapped On Request Product",
                HashMap()
            )
        )
    }

    private fun trackItemSelected(product: Product) {
        val eventInfo = HashMap<String, String>()
        // The department name is added only when the product has a department.
        product.department?.let {
            eventInfo["Department Name"] = it.name
        }
        eventInfo["Store Number"] = appSettings.getStore().number.toString()
        eventInfo["Category Name"] = product.category.name
        eventInfo["Item Name"] = product.name

        sendAnalyticsEventUseCase.trackEvent(
            TrackEventUseCase.EventParams(
                "Select Item",
                eventInfo
            )
        )

        // The ML event carries a one-item product list built from this product by mapProduct.
        val mlEvent = sendMLAnalyticsEventUseCase.createEvent("VIEW_ITEM")
        mlEvent.productList = ArrayList<MLAnalyticEvent.Product>()
        (mlEvent.productList as ArrayList<MLAnalyticEvent.Product>).add(
            sendMLAnalyticsEventUseCase.mapProduct(product)
        )
        sendMLAnalyticsEventUseCase.execute(
            AnalyticsEventUseCase.EventWrapper(mlEvent)
        )
    }
}
