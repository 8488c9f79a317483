/*
 * Callbacks the presenter uses to fill the department list, set the title, with null meaning the
 * default, and open a product.
 */
package app.norrolin.ui

import app.base.AlertView
import com.taltelin.orderahead.domain.models.NorroLinItem
import com.taltelin.orderahead.domain.models.Product

interface NorroLinView : AlertView {
    fun showItems(norroLinItems: List<NorroLinItem>)
    fun showTitle(title: String? = null)
    fun openProduct(product: Product)
}
