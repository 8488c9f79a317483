/*
 * Contract the reorder presenter drives: paged order lists, empty and retry states, dialogs and
 * errors, and navigation to product details, order confirmation and checkout. RecentOrdersFragment
 * implements it, on top of AlertView's alerts.
 */
package app.orders.recent

import app.base.AlertView
import com.taltelin.orderahead.domain.models.CartProduct
import com.taltelin.orderahead.domain.models.DateTimeSlot
import com.taltelin.orderahead.domain.models.Order
import com.taltelin.orderahead.domain.models.Store

interface RecentOrdersView : AlertView {

    /**
     * Called once per loaded page. The fragment replaces the list on the first call and appends on
     * later calls.
     */
    fun showOrders(recentOrders: List<Order>)

    fun showEmptyState()

    fun showRetry()


    fun hideRetry()

    fun showOrderDialog(message: String, selectedOrder: Order)

    fun showMessageDialog(message: String)

    fun showProductDetails(cartProduct: CartProduct)

    fun showHintText()

    fun showQuantityLimitError(productName: String, maxQuantity: Int)

    fun hideProgress()

    fun navigateToOrderList(orderList: List<Order>)

    fun navigateToCheckout(orderList: List<CartProduct>, isReOrder: Boolean)

    fun showDateTimeSlotPicker(timeSlot: DateTimeSlot, selectedOrder: Order, store: Store)

}
