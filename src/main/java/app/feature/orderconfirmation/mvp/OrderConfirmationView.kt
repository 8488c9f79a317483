/*
 * Contract the confirmation fragment implements, so the presenter can show orders and the store,
 * dial a number, open a map and close.
 */
package app.feature.orderconfirmation.mvp

import app.base.AlertView
import com.taltelin.orderahead.domain.models.Order
import com.taltelin.orderahead.domain.models.Store

interface OrderConfirmationView : AlertView {
    fun showOrders(orders: List<Order>)
    fun dismissView()
    fun dialPhone(phoneNumber: String)
    fun openMap(latitude: Double, longitude: Double)
    fun showStore(store: Store)
}
