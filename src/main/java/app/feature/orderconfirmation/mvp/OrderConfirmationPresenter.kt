/*
 * Turns clicks from the confirmation view into view calls, using the store held in app settings;
 * it keeps no state beyond the view and the settings source.
 */
package app.feature.orderconfirmation.mvp

import app.base.BasePresenter
import app.data.source.AppSettingsDataSource
import com.taltelin.orderahead.domain.models.Order
import javax.inject.Inject

/**
 * Presents a confirmation after a customer has placed an order.
 */
class OrderConfirmationPresenter @Inject constructor(view: OrderConfirmationView, private val appSettings: AppSettingsDataSource) : BasePresenter<OrderConfirmationView>(view) {


    fun onCloseClicked() {
        view.dismissView()
    }

    fun onDirectionsClicked() {
        // Both coordinates use !!, so a store without latitude or longitude throws a
        // NullPointerException.
        view.openMap(appSettings.getStore().latitude!!, appSettings.getStore().longitude!!)
    }

    fun setOrders(orders: List<Order>) {
        view.showOrders(orders)
    }

    fun onCallClicked() {
        val number = appSettings.getStore().phone
        // A null phone number means nothing is dialed and nothing is reported to the user.
        number?.apply { view.dialPhone(this) }
    }

    fun loadStore() {
        view.showStore(appSettings.getStore())
    }

}
