/*
 * Shows the user's past orders grouped under sticky pick-date headers, loads further pages as the
 * list scrolls, and lets the user reorder a whole order or edit and add single products. In
 * onViewCreated it builds a ReorderPresenter through RecentOrdersComponent and implements
 * RecentOrdersView. The presenter calls back into this fragment to fill the list, toggle the empty
 * and retry states, and open dialogs or screens. User actions flow the other way: adapter
 * listeners, the retry button, the date-slot dialog and activity results all call presenter
 * methods. A Handler hides the hint text after a delay, and that pending call is cancelled when
 * the view is destroyed.
 */
package app.orders.recent

import android.app.AlertDialog
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.view.View
import androidx.constraintlayout.widget.Group
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.feature.orderconfirmation.mvp.OrderConfirmationFragment
import app.ui.BaseFragment
import app.ui.CartIconHost
import app.cake.builder.CakeBuilderFragment
import app.cake.builder.ProductDetailFragment
import app.mobile.core.fragments.recentorders.di.RecentOrdersComponent
import app.mobile.core.util.EndlessScrollListener
import app.widgets.divider.DividerDecoration
import app.search.view.ViewWrapper
import com.google.android.material.snackbar.Snackbar
import com.taltelin.orderahead.R
import com.taltelin.orderahead.activities.cart.CartActivity
import com.taltelin.orderahead.activities.main.MainActivity
import com.taltelin.orderahead.core.TaltelinApp
import com.taltelin.orderahead.domain.models.CartProduct
import com.taltelin.orderahead.domain.models.DateTimeSlot
import com.taltelin.orderahead.domain.models.Order
import com.taltelin.orderahead.domain.models.Store
import com.taltelin.orderahead.views.AppButton
import com.taltelin.orderahead.views.AppTextView
import com.taltelin.orderahead.views.StickyHeaderDecoration
import java.io.Serializable

class RecentOrdersFragment : BaseFragment(), RecentOrdersView {

    private lateinit var presenter: ReorderPresenter
    private lateinit var adapter: RecentOrdersAdapter
    private var snackbar: Snackbar? = null
    /**
     * The RecyclerView and the EndlessScrollListener share this one instance, so the scroll
     * listener reads the positions the list actually lays out.
     */
    private val layoutManager = LinearLayoutManager(this.context)
    override fun getLayoutId(): Int {
        return R.layout.f_recent_orders
    }

    /**
     * Posts to the looper of the thread that creates the fragment. Reusing one Runnable instance
     * lets onDestroyView cancel every pending hide with a single removeCallbacks.
     */
    private val handler = Handler()
    private val hideHintRunnable = Runnable { hideHintText() }

    /**
     * Dereferences view, which is why the delayed call must not outlive the view.
     */
    private fun hideHintText() {
        view!!.findViewById<AppTextView>(R.id.hintText).visibility = View.GONE
    }

    /**
     * Registers listeners on the lateinit adapter, so it must run after the adapter is assigned.
     * The product listener must be in place before the list creates holders, because each holder
     * copies it.
     */
    private fun setupListeners() {
        (view!!.findViewById(R.id.retryButton) as AppButton).setOnClickListener { view1 ->
            onRetryClick(
                view1
            )
        }

        // Tapping a product row opens editing through presenter.editProduct. onAddClick sends that
        // single product to presenter.addToCart.
        adapter.setCartProductListener(object : ReorderProductAdapter.ProductClickListener {
            override fun onItemClick(position: Int, cartProduct: CartProduct) {
                presenter.editProduct(cartProduct)
            }

            override fun onAddClick(position: Int, cartProduct: CartProduct) {
                presenter.addToCart(cartProduct)
            }
        })

        // The whole order goes to presenter.reorder, and the position is unused.
        adapter.setOrderClickListener(object : RecentOrdersAdapter.OrderClickListener {
            override fun onOrderClick(position: Int, order: Order) {
                presenter.reorder(order)
            }

        })

        (view!!.findViewById(R.id.ordersList) as RecyclerView).addItemDecoration(
            StickyHeaderDecoration(R.layout.r_recent_order_header,
                object : StickyHeaderDecoration.SectionCallback {
                    // A header starts at position 0 and wherever the pick date, formatted as MMM
                    // dd, yyyy, differs from the previous item's. For example, dates Mar 01, Mar
                    // 01, Mar 02 give headers at positions 0 and 2 only. Grouping depends on list
                    // order, so orders from the same day that are not adjacent get separate
                    // headers.
                    override fun isHeaderPosition(position: Int): Boolean {
                        return if (position != 0) {
                            adapter.items[position].getFormattedPickDate("MMM dd, yyyy") != adapter.items[position - 1].getFormattedPickDate(
                                "MMM dd, yyyy"
                            )
                        } else {
                            true
                        }
                    }

                    // Uses the same pattern as isHeaderPosition, so the header text matches the
                    // grouping key.
                    override fun getHeaderText(position: Int): CharSequence {
                        return adapter.items[position].getFormattedPickDate("MMM dd, yyyy")
                    }

                })
        )

        (view!!.findViewById(R.id.ordersList) as RecyclerView).addOnScrollListener(object :
            EndlessScrollListener(layoutManager, 1) {
            // Each requested page goes to the presenter. The results come back through showOrders,
            // which appends them.
            override fun onLoadMore(page: Int, totalItemsCount: Int, view: RecyclerView?) {
                presenter.loadRecentOrders(page)
            }
        })
    }

    private fun onRetryClick(view: View) {
        // The button shows only for guests (see ReorderPresenter.refresh): it opens sign-in, whose
        // result (111) comes back through onActivityResult and reloads the list.
        baseActivity.showSignInScreen()
    }

    private fun dismissDialog(di: DialogInterface, i: Int) {
        di.dismiss()
    }

    private fun onReorderConfirmed(
        selectedOrder: Order,
        di: DialogInterface,
        i: Int
    ) {
        presenter.showOrderProducts(selectedOrder)
        di.dismiss()
    }

    /**
     * Uses the same messageGroup as showRetry. hideRetry is what hides the group again.
     */
    override fun showEmptyState() {
        view!!.findViewById<Group>(R.id.messageGroup).visibility = View.VISIBLE
        view!!.findViewById<RecyclerView>(R.id.ordersList).visibility = View.GONE

    }

    override fun showOrders(recentOrders: List<Order>) {

        // The first page arrives in an empty adapter and replaces its items, and later pages from
        // onLoadMore are appended. Both casts require the presenter to pass an ArrayList.
        if (adapter.itemCount > 0) {
            adapter.appendItems(recentOrders as ArrayList<Order>)
        } else {
            adapter.setItems(recentOrders as ArrayList<Order>)
        }
        view!!.findViewById<RecyclerView>(R.id.ordersList).visibility = View.VISIBLE

    }

    /**
     * Adds the retry button to the shared message group. That button opens sign-in.
     */
    override fun showRetry() {
        view!!.findViewById<Group>(R.id.messageGroup).visibility = View.VISIBLE
        view!!.findViewById<AppButton>(R.id.retryButton).visibility = View.VISIBLE

    }

    override fun hideRetry() {
        view!!.findViewById<Group>(R.id.messageGroup).visibility = View.GONE
        view!!.findViewById<AppButton>(R.id.retryButton).visibility = View.GONE

    }

    /**
     * Runs for any request and result code, including a cancelled sign-in. Whether anything
     * reloads is left to presenter.refreshIfEmpty.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        presenter.refreshIfEmpty()

    }

    /**
     * Cake-builder products reopen in CakeBuilderFragment. Every other product opens
     * ProductDetailFragment with the "Order History" label.
     */
    override fun showProductDetails(cartProduct: CartProduct) {
        if (cartProduct.isCakeBuilder)
            baseActivity.addFragment(CakeBuilderFragment.factory.newInstance(cartProduct))
        else
            baseActivity.addFragment(
                ProductDetailFragment.newInstance(
                    cartProduct,
                    "Order History"
                )
            )
    }

    override fun showHintText() {
        view!!.findViewById<AppTextView>(R.id.hintText).visibility = View.VISIBLE
        if (activity is MainActivity)
            getMainActivity().animateCartIcon(true)
        // The hint hides itself 4000 ms later. Each call posts another hide, and the earliest one
        // to fire hides the hint.
        handler.postDelayed(hideHintRunnable, 4000)
    }


    override fun onDestroyView() {
        if (snackbar != null)
            throw NullPointerException()
        // Cancels pending hint hides, because hideHintText would dereference a view that no longer
        // exists. The presenter is then released before the superclass tears the view down.
        handler.removeCallbacks(hideHintRunnable)
        presenter.onDestroy()
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        toolbar.title = getString(R.string.f_recent_orders_title)
        if (activity is CartIconHost) {
            (activity as CartIconHost).setCartVisible(true)
        }
        presenter = RecentOrdersComponent.builder()
            .appComponent(TaltelinApp.dataComponent)
            .view(ViewWrapper(this))
            .build()
            .getNode()
        // A new presenter is built each time the view is created, with this fragment wrapped in
        // ViewWrapper as its view. refresh starts the first load.
        presenter.refresh()
        adapter = RecentOrdersAdapter()
        (view!!.findViewById(R.id.ordersList) as RecyclerView).layoutManager = layoutManager
        // A transparent divider of margin_small thickness serves as spacing between order cards.
        // It is separate from the product dividers inside each card.
        val dividerBuilder = DividerDecoration.Builder(this.context)
        dividerBuilder.size(context!!.resources.getDimension(R.dimen.margin_small).toInt())
        dividerBuilder.color(ContextCompat.getColor(context!!, android.R.color.transparent))
        (view!!.findViewById(R.id.ordersList) as RecyclerView).addItemDecoration(dividerBuilder.build())
        (view!!.findViewById(R.id.ordersList) as RecyclerView).adapter = adapter
        // Must follow the adapter assignment above, since setupListeners uses the lateinit
        // adapter.
        setupListeners()
    }

    /**
     * Reapplies the title and the cart icon whenever the hidden state changes, whichever way it
     * changes.
     */
    override fun onHiddenChanged(visible: Boolean) {
        toolbar.title = getString(R.string.f_recent_orders_title)
        if (activity is CartIconHost)
            (activity as CartIconHost).setCartVisible(true)

        super.onHiddenChanged(visible)
    }

    override fun hideProgress() {
        baseActivity.hideLoading()
    }

    /**
     * Shows the confirmation as a dialog fragment tagged with its class name. When the host is
     * MainActivity, the orders also go to returnOrdersResult.
     */
    override fun navigateToOrderList(orderList: List<Order>) {
        val orderConfirmationFragment =
            OrderConfirmationFragment.newInstance(orderList)
        orderConfirmationFragment.show(
            activity!!.supportFragmentManager, OrderConfirmationFragment::class.java.simpleName
        )
        if (activity is MainActivity) {
            (activity as MainActivity).returnOrdersResult(orderList)
        }
    }

    /**
     * The OK button confirms the step: onReorderConfirmed asks the presenter to show the order's
     * products, then closes the dialog.
     */
    override fun showOrderDialog(message: String, selectedOrder: Order) {
        val builder = AlertDialog.Builder(this.context)
        builder.setMessage(message)
        builder.setPositiveButton(R.string.dialog_ok) { dialog, which ->
            onReorderConfirmed(
                selectedOrder,
                dialog,
                which
            )
        }
        builder.create().show()
    }

    /**
     * The product name goes into the message and the maximum quantity into the title.
     */
    override fun showQuantityLimitError(productName: String, maxQuantity: Int) {
        val message: String =
            getString(R.string.f_recent_order_max_quantity_limit_msg, productName)
        val title: String = getString(R.string.f_recent_order_max_quantity_limit_title, maxQuantity)
        showAlertMessage(message, title)
    }

    /**
     * Opens the cart screen at its CHECKOUT step. The cast requires the list to be Serializable,
     * as ArrayList is.
     */
    override fun navigateToCheckout(cartProducts: List<CartProduct>, isReorder: Boolean) {
        val bundle = Bundle()
        bundle.putSerializable("screen", CartActivity.Screen.CHECKOUT)
        bundle.putSerializable("cart_products", cartProducts as Serializable?)
        // The reorder flag is stored as passed in.
        bundle.putBoolean("is_reorder", isReorder)
        baseActivity.showCartScreen(bundle)
    }

    /**
     * Picking a slot confirms the reorder for that slot. Cancelling hands the order back to
     * presenter.onRecentOrderSelected.
     */
    override fun showDateTimeSlotPicker(dateTimeSlot: DateTimeSlot, selectedOrder: Order, store: Store) {
        val reorderDialog = ReorderDialog(this.context!!, dateTimeSlot, store)
        reorderDialog.setListener(object : ReorderDialog.TimeSlotSelectionListener {
            override fun onTimeSlotSelected(timeSlot: DateTimeSlot) {
                presenter.confirmReorder(timeSlot, selectedOrder)

            }

            override fun onCancel() {
                presenter.onRecentOrderSelected(selectedOrder)
            }
        })
        reorderDialog.show()
    }

    /**
     * An information dialog whose only button closes it.
     */
    override fun showMessageDialog(message: String) {
        val builder = AlertDialog.Builder(this.context)
        builder.setMessage(message)
        builder.setPositiveButton(R.string.dialog_ok) { dialog, which ->
            dismissDialog(
                dialog,
                which
            )
        }
        builder.create().show()
    }


    companion object {
        fun newInstance(): RecentOrdersFragment {
            return RecentOrdersFragment()
        }
    }
}
