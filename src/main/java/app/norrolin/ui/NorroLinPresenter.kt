/*
 * Holds the department groups shown on the screen and decides the toolbar title from them: a
 * single group gives its department name, and any other count leaves the view to use its default.
 * A product tap opens the product first, then sends two analytics events, one with item details
 * and one VIEW_ITEM event carrying the mapped product.
 */
package app.norrolin.ui

import app.base.BasePresenter
import app.data.source.AppSettingsDataSource
import app.usecase.AnalyticsEventUseCase
import app.usecase.TrackEventUseCase
import com.taltelin.orderahead.domain.models.NorroLinItem
import com.taltelin.orderahead.domain.models.MLAnalyticEvent
import com.taltelin.orderahead.domain.models.Product
import javax.inject.Inject

class NorroLinPresenter @Inject constructor(
    view: NorroLinView,
    private val sendMLAnalyticsEventUseCase: AnalyticsEventUseCase,
    private val sendAnalyticsEventUseCase: TrackEventUseCase,
    private val appSettings: AppSettingsDataSource
) : BasePresenter<NorroLinView>(view) {

    /**
     * This is set only by loadItems, and refreshTitle reads it, so calling refreshTitle first
     * throws UninitializedPropertyAccessException.
     */
    private lateinit var norroLinItems: List<NorroLinItem>

    fun loadItems(norroLinItems: List<NorroLinItem>) {
        this.norroLinItems = norroLinItems
        view.showItems(norroLinItems)
        // One group named Bakery gives the title Bakery, while zero or three groups call showTitle
        // with no argument, so the view's default title applies.
        if (norroLinItems.size == 1)
            view.showTitle(norroLinItems.first().department.name)
        else {
            view.showTitle()
        }
    }

    fun refreshTitle() {
        if (norroLinItems.size == 1)
            view.showTitle(norroLinItems.first().department.name)
        else {
            view.showTitle()
        }
    }

    fun onProductClicked(product: Product) {
        // Navigation happens before tracking, so the product opens even if an analytics call then
        // throws.
        view.openProduct(product)
        trackProductView(product)
    }

    private fun trackProductView(product: Product) {
        sendAnalyticsEventUseCase.trackEvent(
            TrackEventUseCase.EventParams("Select Item", HashMap<String, String>().apply {
                // The department key is added only when the product has a department, while the
                // other three keys are always set.
                product.department?.let {
                    put("Department Name", it.name)
                }
                put("Store Number", appSettings.getStore().number.toString())
                put("Category Name", product.category.name)
                put("Item Name", product.name)
            })
        )

        // The event's product list is replaced with a new list holding just this product, mapped
        // with the flag set to true.
        sendMLAnalyticsEventUseCase.createEvent("VIEW_ITEM").let { mlAnalyticEvent ->
            mlAnalyticEvent.productList = arrayListOf()
            (mlAnalyticEvent.productList as ArrayList<MLAnalyticEvent.Product>).add(
                sendMLAnalyticsEventUseCase.mapProduct(product, true)
            )
            sendMLAnalyticsEventUseCase.execute(
                AnalyticsEventUseCase.EventWrapper(mlAnalyticEvent)
            )
        }
    }

    fun start() {}
}
