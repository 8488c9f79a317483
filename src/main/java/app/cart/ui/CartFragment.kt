/*
 * Runs the shopping cart screen, with a vertical list of cart items, a subtotal and a bottom sheet
 * of related products that scrolls sideways. In onViewCreated it builds its CartPresenter through
 * Dagger, passing itself in a ViewWrapper as the view, and calls onResume at once so the cart
 * loads when the view is created. From then on the presenter drives the screen through the
 * CartView callbacks: content states, dialogs and navigation to other fragments through
 * baseActivity. Clicks from the buttons and both adapters go back to the presenter with the item
 * and its position. The presenter lives until onDestroyView, which calls its onDestroy.
 */
package app.cart.ui

import android.app.Activity
import android.app.AlertDialog
import android.content.Intent
import android.os.Bundle
import android.view.ContextThemeWrapper
import android.view.View
import android.widget.LinearLayout
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import app.ui.BaseFragment
import app.ui.CartIconHost
import app.ui.ItemClickListener
import app.checkout.holder.ViewWrapper
import app.checkout.holder.DaggerCartComponent
import app.checkout.CheckoutFragment
import app.cake.builder.CakeBuilderFragment
import app.cake.builder.ProductDetailFragment
import app.ui.productlist.ProductListAdapter
import app.location.IntentHelper
import com.google.android.material.snackbar.Snackbar
import com.taltelin.orderahead.R
import com.taltelin.orderahead.core.TaltelinApp
import com.taltelin.orderahead.domain.models.CartProduct
import com.taltelin.orderahead.domain.models.Product
import com.taltelin.orderahead.views.AppButton
import com.taltelin.orderahead.views.AppTextView
import com.taltelin.orderahead.views.BottomSheetLayout

class CartFragment : BaseFragment(), CartView {

    private var snackbar: Snackbar? = null
    private lateinit var adapter: CartProductAdapter
    private lateinit var presenter: CartPresenter
    private var relatedItemsAdapter: ProductListAdapter = ProductListAdapter()

    override fun getLayoutId(): Int
        = R.layout.f_cart

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The same title and cart-icon steps run again in onHiddenChanged, so they are applied
        // each time this fragment is shown after being hidden.
        toolbar.title = getString(R.string.f_cart_title)
        val activity = activity
        if (activity is CartIconHost) {
            (activity as CartIconHost).setCartVisible(false)
        }

        adapter = CartProductAdapter()
        relatedItemsAdapter = ProductListAdapter()

        val layoutManager = LinearLayoutManager(context)
        val itemsRecycler = this.view?.findViewById<RecyclerView>(R.id.cartItemsRecycler)!!
        (itemsRecycler.itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false
        itemsRecycler.addItemDecoration(DividerItemDecoration(context, DividerItemDecoration.VERTICAL))
        itemsRecycler.layoutManager = layoutManager
        itemsRecycler.adapter = adapter

        val horizontalLayoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        val relatedItemsRecycler = this.view?.findViewById<RecyclerView>(R.id.relatedItemsRecycler)!!
        relatedItemsRecycler.layoutManager = horizontalLayoutManager
        relatedItemsRecycler.adapter = relatedItemsAdapter

        // The presenter is built again each time the view is created. It must exist before
        // bindListeners, whose lambdas call it.
        presenter = DaggerCartComponent.builder()
                .appComponent(TaltelinApp.dataComponent)
                .view(ViewWrapper(this))
                .build()
                .presenter
        presenter.onResume()

        // This must run after the adapter is created above, because it sets adapter.listener on
        // that lateinit field.
        bindListeners()
    }

    private fun bindListeners() {
        view?.findViewById<AppButton>(R.id.actionButton)!!.setOnClickListener { v -> presenter.onContinueShoppingClicked() }
        view?.findViewById<AppButton>(R.id.cartItemsButton)!!.setOnClickListener { view -> presenter.onCheckoutClicked() }
        // Each callback reads adapter.items[position] when the click happens and casts it to
        // CartProduct. The position must therefore still be a valid index in the adapter's current
        // list.
        adapter.listener = object : CartProductAdapter.CartItemListener {
            override fun onRemoveClick(position: Int) {
                presenter.removeCartItem(position, adapter.items[position] as CartProduct)
            }

            override fun onQuantityChanged(position: Int) {
                presenter.updateCartItemQuantity(position, adapter.items[position] as CartProduct)
            }

            override fun onItemClick(position: Int) {
                presenter.onCartItemClicked(adapter.items[position] as CartProduct, position)
            }
        }
        relatedItemsAdapter.itemClickListener = object : ItemClickListener<Product> {
            override fun onItemClick(position: Int, product: Product) {
                presenter.onRelatedItemClicked(position, product)
            }
        }
    }

    /**
     * The footer's bottom margin leaves room for the collapsed bottom sheet. If margin_medium were
     * 16px and the collapsed height 120px, the bottom margin would be 136px with related items and
     * 32px without them.
     */
    private fun updateListMargins(hasRelateditems: Boolean) {
        val scrollableLayoutParams = view?.findViewById<AppTextView>(R.id.cartFooterText)!!.layoutParams as LinearLayout.LayoutParams
        val margin = resources.getDimension(R.dimen.margin_medium).toInt()
        val bottomSheetHeight = if (hasRelateditems) resources.getDimension(R.dimen.f_cart_bsl_last_product_collapsed_height).toInt() else margin
        scrollableLayoutParams.setMargins(margin, margin, margin, margin + bottomSheetHeight)
        view?.findViewById<AppTextView>(R.id.cartFooterText)!!.layoutParams = scrollableLayoutParams
    }

    /**
     * This hides both content containers and shows only the empty-cart layout.
     */
    override fun showEmptyCart() {
        view?.findViewById<LinearLayout>(R.id.cartContentLayout)!!.visibility = View.GONE
        view?.findViewById<NestedScrollView>(R.id.cartScrollView)!!.visibility = View.GONE
        view?.findViewById<LinearLayout>(R.id.emptyCartLayout)!!.visibility = View.VISIBLE
    }

    override fun hideRelatedItems() {
        updateListMargins(false)
        view?.findViewById<BottomSheetLayout>(R.id.relatedItemsBottomSheet)!!.visibility = View.GONE
    }

    /**
     * This makes the scroll view visible again, which undoes showEmptyCart. The one formatted
     * amount fills both the visible text and the accessibility description.
     */
    override fun showTotal(subtotal: Double) {
        view?.findViewById<NestedScrollView>(R.id.cartScrollView)!!.visibility = View.VISIBLE
        val formattedCurrency = IntentHelper.formatCurrency(subtotal)
        view?.findViewById<AppTextView>(R.id.cartTotalText)!!.text = getString(R.string.f_cart_total, formattedCurrency)
        view?.findViewById<AppTextView>(R.id.cartTotalText)!!.contentDescription = getString(R.string.f_cart_total_content_description, formattedCurrency)
    }

    override fun showProducts(products: List<CartProduct>) {
        view?.findViewById<RecyclerView>(R.id.cartItemsRecycler)!!.visibility = View.VISIBLE
        view?.findViewById<LinearLayout>(R.id.emptyCartLayout)!!.visibility = View.GONE
        // The adapter gets a new mutable copy, so later removals through onItemRemoved change only
        // the adapter's list and not the caller's.
        adapter.setItems(products.toMutableList())
    }

    override fun openCheckout(products: List<CartProduct>) {
        baseActivity.addFragment(CheckoutFragment.newInstance(products, false))
    }

    /**
     * This keeps the adapter's list matched to the positions the presenter reports.
     */
    override fun onItemRemoved(position: Int) {
        adapter.removeItem(position)
    }

    /**
     * The dialog can't be cancelled, so the user must press OK, which asks the presenter to show
     * the cart contents again.
     */
    override fun showPriceChangedDialog() {
        AlertDialog.Builder(ContextThemeWrapper(activity, R.style.AlertDialogCustom))
                .setMessage(R.string.f_cart_price_changed_message)
                .setCancelable(false)
                .setPositiveButton(R.string.dialog_ok) { dialog, which ->
                    presenter.showCartContents()
                    dialog.dismiss()
                }.show()
    }

    override fun showUnavailableItemsDialog(unavailableItems: List<CartProduct>) {
        val itemNames = unavailableItems.mapTo(ArrayList(unavailableItems.size)) { it.name }
        val unavailableItemsString = IntentHelper.joinWithCommaSpace(itemNames)
        // The dialog can't be cancelled. Its only button removes every listed item through the
        // presenter and then redraws the whole list.
        val alertDialog = AlertDialog.Builder(context)
                .setMessage(getString(R.string.f_cart_unavailable_items_alert, unavailableItemsString))
                .setPositiveButton("Remove") { dialog, which ->
                    presenter.removeCartItems(unavailableItems)
                    adapter.notifyDataSetChanged()
                    dialog.dismiss()
                }
        alertDialog.setCancelable(false)
        alertDialog.create().show()
    }

    /**
     * Cake-builder items reopen the builder and other items open the detail screen. Both get the
     * cart position.
     */
    override fun openCartProduct(product: CartProduct, position: Int) {
        if (product.isCakeBuilder) {
            baseActivity.addFragment(CakeBuilderFragment.factory.newInstance(product, position))
        } else {
            baseActivity.addFragment(ProductDetailFragment.newInstance(product, "Browsing", position))
        }
    }

    /**
     * Related products aren't in the cart yet, so no position is passed. The detail screen gets a
     * different source label than cart items do.
     */
    override fun openRelatedProduct(product: Product) {
        if (product.isCakeBuilder) {
            baseActivity.addFragment(CakeBuilderFragment.factory.newInstance(product))
        } else {
            baseActivity.addFragment(ProductDetailFragment.newInstance(product, "Related Items"))
        }
    }

    /**
     * The host activity receives RESULT_OK with the boolean extra is_show_Home and then finishes.
     */
    override fun closeWithResult() {
        val intent = Intent().apply {
            putExtra("is_show_Home", true)
        }
        activity?.setResult(Activity.RESULT_OK, intent)
        activity?.finish()
    }

    /**
     * The dialog can't be cancelled. Cancel goes back through the activity, and try again asks the
     * presenter to refresh the cart.
     */
    override fun showUpdateFailedDialog() {
        AlertDialog.Builder(ContextThemeWrapper(activity, R.style.AlertDialogCustom))
                .setCancelable(false)
                .setMessage(R.string.f_cart_update_fail_message)
                .setNegativeButton(R.string.dialog_cancel) { dialog, which -> activity?.onBackPressed() }
                .setPositiveButton(R.string.dialog_try_again) { dialog, which -> presenter.refreshCart() }
                .show()
    }

    /**
     * The margins are set before the sheet appears, and the sheet is opened with an animation
     * before its adapter is filled.
     */
    override fun showRelatedItems(relatedItems: List<Product>) {
        updateListMargins(true)
        view?.findViewById<BottomSheetLayout>(R.id.relatedItemsBottomSheet)!!.visibility = View.VISIBLE
        view?.findViewById<BottomSheetLayout>(R.id.relatedItemsBottomSheet)!!.animateOpen()
        relatedItemsAdapter.setItems(relatedItems as ArrayList<Product>)
    }

    /**
     * The title and cart icon are reapplied whether the fragment is being hidden or shown. The
     * cart view is updated only when it becomes visible.
     */
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        toolbar.title = getString(R.string.f_cart_title)
        val activity = activity
        if (activity is CartIconHost) {
            (activity as CartIconHost).setCartVisible(false)
        }
        if (!hidden) {
            presenter.updateCartView()
        }
    }

    override fun onDestroyView() {
        // snackbar is never assigned in this class
        if (snackbar != null) {
            throw NullPointerException()
        }
        // The presenter is released before the base class tears down the view.
        presenter.onDestroy()
        super.onDestroyView()
    }

    companion object {

        /**
         * The arguments bundle is empty.
         */
        fun newInstance(): CartFragment {
            val fragment = CartFragment()
            val args = Bundle()
            fragment.arguments = args
            return fragment
        }
    }

}
