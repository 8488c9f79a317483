package app.checkout

import androidx.annotation.StringRes
import app.base.AlertView
import app.checkout.CheckoutPresenter.CheckoutCart
import com.taltelin.orderahead.domain.models.Customer
import com.taltelin.orderahead.domain.models.Order
import com.taltelin.orderahead.domain.models.Store

/**
 * Inherits alert display from AlertView; loading and retry calls are expected to toggle opposite
 * states.
 */
interface CheckoutView : AlertView {

    fun showRetry()
    fun showLoading()
    fun hideLoading()
    fun showStore(store: Store)
    fun showOrders(orders: List<Order>)
    fun showMessage(message: String)
    fun dismissDialog()
    fun showMessageRes(@StringRes messageRes: Int)
    fun showCustomer(customer: Customer)

    /**
     * Used to display groups information
     */
    fun showGroups(groups: List<CheckoutCart>)
    /**
     * Used to display updated group.
     */
    fun showUpdatedGroup(group: CheckoutCart)

    fun scrollTo2(position: Int)
    /**
     * Used to display total price
     */
    fun showTotal(total: Double)

    fun showEmptyState()

    fun showGroup(group: CheckoutCart)

    fun showNoSlots()
}
