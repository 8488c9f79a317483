/*
 * Drives the cart screen: it reads the cart from CartUseCase, pushes lines, totals and empty
 * states to CartView, and records analytics for user actions. Cart edits go through CartUseCase
 * actions (RemoveItem, RemoveItems, UpdateQuantity, ReplaceCart), and the view is then refreshed
 * from the stored cart. Refreshing runs a background availability check. Its result replaces the
 * stored cart and, only when every line is available, triggers a related-products lookup by UPC.
 * Both requests subscribe on the io scheduler, deliver on the main scheduler and register their
 * disposables with BasePresenter.
 */
package app.cart.ui

import app.base.BasePresenter
import app.data.source.AppSettingsDataSource
import app.scheduler2.SchedulerProvider
import app.usecase.AnalyticsEventUseCase
import app.usecase.CartProductAvailabilityUseCase
import app.usecase.CartUseCase
import app.usecase.ProductsByUpcUseCase
import app.usecase.TrackEventUseCase
import app.usecase.exception.ApiException
import app.location.IntentHelper
import com.taltelin.orderahead.domain.models.CartProduct
import com.taltelin.orderahead.domain.models.MLAnalyticEvent
import com.taltelin.orderahead.domain.models.Product
import io.reactivex.SingleObserver
import io.reactivex.disposables.Disposable
import javax.inject.Inject

class CartPresenter @Inject constructor(
    view: CartView,
    private val schedulerProvider: SchedulerProvider,
    private val relatedProductsUseCase: ProductsByUpcUseCase,
    private val sendAnalyticsEventUseCase: TrackEventUseCase,
    private val sendMLAnalyticsEventUseCase: AnalyticsEventUseCase,
    private val cartUseCase: CartUseCase,
    private val updatedCartUseCase: CartProductAvailabilityUseCase,
    private val appSettings: AppSettingsDataSource
) :
    BasePresenter<CartView>(view) {


    /**
     * Read through to CartUseCase on every access rather than cached, so a value taken after an
     * action such as ReplaceCart already reflects it.
     */
    private val cart: List<CartProduct>
        get() = cartUseCase.getCart()

    private val isEmpty: Boolean
        get() = cartUseCase.isEmpty

    fun refreshCart() {
        fetchCartProducts()
    }

    /**
     * Passes the cart as it is stored at the moment of the click, including any replacement made
     * by fetchCartProducts.
     */
    fun onCheckoutClicked() {
        view.openCheckout(cart)
    }

    fun onContinueShoppingClicked() {
        view.closeWithResult()
    }

    /**
     * Same as showCartContents but falls back to the empty state; showCartContents assumes the
     * cart has lines.
     */
    fun updateCartView() {
        if (this.isEmpty) {
            view.showEmptyCart()
        } else {
            view.showProducts(cart)
            view.showTotal(cartUseCase.getTotalPrice2())
        }
    }

    fun onRelatedItemClicked(position: Int, product: Product) {
        view.openRelatedProduct(product)
        trackRelatedItemSelected(product)
    }

    fun showCartContents() {
        view.showProducts(cart)
        view.showTotal(cartUseCase.getTotalPrice2())
    }

    fun onCartItemClicked(cartProduct: CartProduct, position: Int) {
        trackCartItemSelected(cartProduct)
        view.openCartProduct(cartProduct, position)
    }

    /**
     * The removal is applied before isEmpty is read, so removing the last line shows the empty
     * state and hides related items. Otherwise only the total is refreshed, because the view drops
     * the row itself through onItemRemoved.
     */
    fun removeCartItem(position: Int, cartProduct: CartProduct) {
        cartUseCase.execute(CartUseCase.CartActionWrapper(CartUseCase.RemoveItem(position)))
        view.onItemRemoved(position)

        if (isEmpty) {
            view.showEmptyCart()
            view.hideRelatedItems()
        } else {
            view.showTotal(cartUseCase.getTotalPrice2())
        }

        trackRemoveFromCart(listOf(cartProduct))
    }

    /**
     * Only the total is refreshed here; the row itself is not rebound by the presenter.
     */
    fun updateCartItemQuantity(position: Int, cartProduct: CartProduct) {
        cartUseCase.execute(CartUseCase.CartActionWrapper(CartUseCase.UpdateQuantity(position, cartProduct)))
        view.showTotal(cartUseCase.getTotalPrice2())
    }

    /**
     * Unlike removeCartItem, the remaining lines are shown again as a whole; related items stay
     * visible when the cart empties.
     */
    fun removeCartItems(cartProducts: List<CartProduct>) {
        cartUseCase.execute(CartUseCase.CartActionWrapper(CartUseCase.RemoveItems(cartProducts)))

        if (isEmpty) {
            view.showEmptyCart()
        } else {
            showCartContents()
        }

        trackRemoveFromCart(cartProducts)
    }

    /**
     * An empty cart skips the availability check. Otherwise the stored lines and total appear at
     * once, and fetchCartProducts may replace them when its result arrives. View Cart is tracked
     * in both cases.
     */
    fun onResume() {
        if (isEmpty) {
            view.showEmptyCart()
        } else {
            view.showProducts(cart)
            view.showTotal(cartUseCase.getTotalPrice2())
            fetchCartProducts()
        }
        trackViewCart()
    }

    private fun loadRelatedProducts() {
        // Lines without a UPC are dropped, and the rest are joined by IntentHelper.joinWithComma
        // into a single request parameter.
        val cartUpcList = cart.filterNot { it.upc == null }
                .map { it.upc!! }

        relatedProductsUseCase.execute(ProductsByUpcUseCase.ProductsByUpcParams(IntentHelper.joinWithComma(cartUpcList)))
                .observeOn(schedulerProvider.mainScheduler )
                .subscribeOn(schedulerProvider.ioScheduler)
                .subscribe(object : SingleObserver<List<Product>> {
                    override fun onSubscribe(disposable: Disposable) {
                        addDisposable(disposable)
                    }

                    // An empty result leaves the related section untouched and sends no display
                    // event; errors are ignored as well.
                    override fun onSuccess(productList: List<Product>) {
                        if (productList.isNotEmpty()) {
                            view.showRelatedItems(productList)
                            trackRelatedItemsDisplayed()
                        }
                    }

                    override fun onError(throwable: Throwable) {
                    }
                })
    }

    /**
     * Sends one Remove Item from Cart event per product and one REMOVE_FROM_CART event listing all
     * of them. Removing two products gives two of the first kind and one of the second holding two
     * entries.
     */
    private fun trackRemoveFromCart(list: List<CartProduct>) {

        list.forEach { cartProduct ->

            val properties = hashMapOf<String, String>()
            cartProduct.department?.let { properties["Department Name"] = it.name }
            properties["Item Name"] = cartProduct.name

            sendAnalyticsEventUseCase.trackEvent(
                    TrackEventUseCase.EventParams(
                            "Remove Item from Cart",
                            properties
                    )
            )
        }

        val eventWrapper = sendMLAnalyticsEventUseCase.createEvent("REMOVE_FROM_CART")

        // The cast below holds because productList was just set to an ArrayList.
        eventWrapper.productList = ArrayList()
        (eventWrapper.productList as ArrayList<MLAnalyticEvent.Product>).addAll(list.map {
            sendMLAnalyticsEventUseCase.mapCartProduct(it)
        })

        sendMLAnalyticsEventUseCase.execute(AnalyticsEventUseCase.EventWrapper(eventWrapper))
    }

    /**
     * The department name is recorded under both Department Name and Category Name, and neither
     * key appears when the product has no department.
     */
    private fun trackRelatedItemSelected(product: Product) {
        val properties = hashMapOf<String, String>()
        product.department?.let { properties["Department Name"] = it.name }
        properties["Store Number"] = "${appSettings.getStore().number}"
        product.department?.let { properties["Category Name"] = it.name }
        properties["Item Name"] = product.name

        sendAnalyticsEventUseCase.trackEvent(
                TrackEventUseCase.EventParams(
                        "Related Items - Select Item",
                        properties
                )
        )

        val eventWrapper = sendMLAnalyticsEventUseCase.createEvent("VIEW_ITEM")
        eventWrapper.productList = ArrayList()
        (eventWrapper.productList as ArrayList<MLAnalyticEvent.Product>)
                .add(sendMLAnalyticsEventUseCase.mapProduct(product, isInStorefront = true))
        sendMLAnalyticsEventUseCase.execute(AnalyticsEventUseCase.EventWrapper(eventWrapper))
    }

    private fun trackCartItemSelected(product: CartProduct) {
        val properties = hashMapOf<String, String>()
        product.department?.let { properties["Department Name"] = it.name }
        properties["Item Name"] = product.name

        sendAnalyticsEventUseCase.trackEvent(
                TrackEventUseCase.EventParams(
                        "Select Item In Cart",
                        properties
                )
        )
    }

    /**
     * The store number is the only property, sent under the Store Name key.
     */
    private fun trackRelatedItemsDisplayed() {
        val properties = hashMapOf<String, String>()
        properties["Store Name"] = "${appSettings.getStore().number}"
        sendAnalyticsEventUseCase.trackEvent(
                TrackEventUseCase.EventParams(
                        "Related Items - Display Feature",
                        properties
                )
        )
    }

    private fun trackViewCart() {
        sendAnalyticsEventUseCase.trackEvent(
                TrackEventUseCase.EventParams(
                        "View Cart", hashMapOf()
                )
        )
    }

    /**
     * The loader calls bracket the request: hideLoader runs before subscribing, and showLoader
     * runs first in both callbacks.
     */
    private fun fetchCartProducts() {
        view.hideLoader()

        updatedCartUseCase.execute(CartProductAvailabilityUseCase.CartProductsParams(cart))
                .observeOn(schedulerProvider.mainScheduler )
                .subscribeOn(schedulerProvider.ioScheduler)
                .subscribe(object : SingleObserver<List<CartProduct>> {
                    override fun onSubscribe(disposable: Disposable) {
                        addDisposable(disposable)
                    }

                    override fun onSuccess(cartProductList: List<CartProduct>) {
                        view.showLoader()
                        // Each set price-changed flag is reset on the returned products before
                        // they are stored. Any change replaces the list update with the
                        // price-changed dialog.
                        var isPriceChange = false;
                        cartProductList.forEach { cartProduct ->
                            if (cartProduct.isPriceChanged) {
                                cartProduct.isPriceChanged = false
                                isPriceChange = true
                            }
                        }
                        if (isPriceChange) {
                            view.showPriceChangedDialog()
                        } else {
                            view.showProducts(cartProductList)
                        }
                        // ReplaceCart must run before the availability check below, because cart
                        // reads from CartUseCase and would otherwise still return the old lines.
                        cartUseCase.execute(CartUseCase.CartActionWrapper(CartUseCase.ReplaceCart(cartProductList)))
                        val unavailableProducts = cart.filterNot { it.isAvailable }

                        // Related products are loaded only when every stored line is available;
                        // otherwise the unavailable lines go to a dialog instead.
                        if (unavailableProducts.isNotEmpty()) {
                            view.showUnavailableItemsDialog(unavailableProducts)
                        } else {
                            loadRelatedProducts()
                        }
                    }

                    override fun onError(throwable: Throwable) {
                        view.showLoader()
                        // Only ApiException is mapped to a message. REST_API shows the
                        // update-failed dialog, and UNEXPECTED or any other type shows the network
                        // error. Any other throwable only gets showLoader.
                        if (throwable is ApiException) {
                            when (throwable.errorType) {
                                ApiException.ErrorType.UNEXPECTED -> view.onNetworkError()
                                ApiException.ErrorType.REST_API -> view.showUpdateFailedDialog()
                                else -> view.onNetworkError()
                            }
                        }
                    }
                })
    }
}
