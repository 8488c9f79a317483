/*
 * Lists the calls a cart presenter makes on its screen: content states, price and availability
 * dialogs, navigation and closing with a result. CartFragment implements it, and it extends
 * AlertView.
 */
package app.cart.ui

import app.base.AlertView
import com.taltelin.orderahead.domain.models.CartProduct
import com.taltelin.orderahead.domain.models.Product

interface CartView : AlertView {

    fun showEmptyCart()

    fun hideRelatedItems()

    fun showTotal(subtotal: Double)

    fun showProducts(products: List<CartProduct>)

    fun openCheckout(products: List<CartProduct>)

    fun onItemRemoved(position: Int)

    fun showPriceChangedDialog()

    fun showUnavailableItemsDialog(unavailableItems: List<CartProduct>)

    fun openCartProduct(product: CartProduct, position: Int)

    fun openRelatedProduct(product: Product)

    fun closeWithResult()

    fun showUpdateFailedDialog()

    fun showRelatedItems(relatedItems: List<Product>)
}
