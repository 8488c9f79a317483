package app.checkout

import app.base.AlertView
import app.checkout.CheckoutPresenter.CheckoutCart
import com.taltelin.orderahead.domain.models.Customer
import com.taltelin.orderahead.domain.models.Order
import com.taltelin.orderahead.domain.models.Store

/**
 * Inherits alert display from AlertView.
 */
interface CheckoutView : AlertView {

    fun enablePlaceOrder()
    fun disablePlaceOrder()
    fun hideLoading()
    fun showStore(store: Store)
    fun showOrders(orders: List<Order>)
    fun showMessage(message: String)
    fun dismissDialog()
    fun refreshGroupRow(position: Int)
    fun showCustomer(customer: Customer)

    /**
     * Used to display groups information
     */
    fun showGroups(groups: List<CheckoutCart>)
    /**
     * Used to display updated group.
     */
    fun showUpdatedGroup(group: CheckoutCart)

    fun showFetchedTimeSlot(position: Int)
    /**
     * Used to display total price
     */
    fun showTotal(total: Double)

    fun showEmptyState()

    fun showGroup(group: CheckoutCart)

    fun showNoSlots()
}
