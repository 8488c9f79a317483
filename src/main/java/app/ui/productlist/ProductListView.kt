/*
 * Defines what the product-list screen can be told to do: show categories, products, a title, a
 * URL, a quantity or a single product. It can also show loading, empty, error, retry and alert
 * states, scroll to a position, and open the request-product dialog.
 */
package app.ui.productlist

import app.base.AlertView
import com.taltelin.orderahead.domain.models.Category
import com.taltelin.orderahead.domain.models.Product

interface ProductListView : AlertView {

    fun showCategories(categories: List<Category>)

    fun showProducts(products: List<Product>)

    fun setQuantity(quantity: Int)

    fun showEmpty()

    fun showTitle(title: String)

    fun showUrl(url: String)

    fun showProduct(product: Product)

    fun scrollToPosition(position: Int)

    fun showAlert(title: String, message: String)

    fun showRetry()

    fun showError(error: String)

    fun showLoading()

    fun showRequestProductDialog()
}
