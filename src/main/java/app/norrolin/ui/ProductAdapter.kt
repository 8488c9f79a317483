/*
 * Binds each Product to a row showing its image, name, optional calories, unit label and price,
 * and strikes through the regular price when a special price is offered. bindViewHolder fills the
 * row inside the UIContainer view and delegates calories and price to two helpers. Both helpers
 * set visibility and paint state in every branch, so recycled rows don't keep a previous product's
 * state. Taps resolve the holder's current position to an item and pass both to selectListener.
 */
package app.norrolin.ui

import android.graphics.Paint
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.location.IntentHelper
import app.ui.BaseAdapter2
import app.ui.ItemClickListener
import com.taltelin.orderahead.R
import com.taltelin.orderahead.domain.models.Product
import com.taltelin.orderahead.views.AppImageView
import com.taltelin.orderahead.views.AppTextView

class ProductAdapter : BaseAdapter2<Product>() {

    override fun getLayoutId(viewType: Int) = R.layout.r_fresh_deals_all_products

    var selectListener: ItemClickListener<Product>? = null

    override fun createViewHolder(view: View, viewType: Int): RecyclerView.ViewHolder {
        return ProductViewHolder(view)
    }

    override fun bindItemView(view: View, itemType: Product, position: Int) {
    }

    /**
     * The calories text is shown when the product has a value, and otherwise the view is hidden
     * with GONE so it takes no layout space.
     */
    private fun bindCalories(holder: ProductViewHolder, product: Product) {
        val viewProduct = holder.itemView.findViewById<View>(R.id.UIContainer)
        viewProduct.findViewById<AppTextView>(R.id.TVCalories).apply {
            visibility = if (product.calories != null) {
                holder.itemView.findViewById<View>(R.id.UIContainer).findViewById<AppTextView>(R.id.TVCalories).text = product.calories
                View.VISIBLE
            } else View.GONE
        }
    }

    private fun bindPrice(holder: ProductViewHolder, product: Product) {
        val viewProduct = holder.itemView.findViewById<View>(R.id.UIContainer)
        // EACH picks the each label, and every other unit falls through to the lb label.
        viewProduct.findViewById<AppTextView>(R.id.TVPriceUnit).setText(if (product.priceUnit == Product.PriceUnit.EACH) R.string.r_product_list_tv_product_unit_each else R.string.r_product_list_tv_product_unit_lb)
        if (product.isSpecialPriceAvailable) {
            // Show the special price and strike through the regular one
            viewProduct.findViewById<AppTextView>(R.id.TVSpecialPrice).visibility = View.VISIBLE
            viewProduct.findViewById<AppTextView>(R.id.TVSpecialPrice).text = IntentHelper.formatCurrency(product.specialPrice)
            // Assigning the flag replaces all of the view's paint flags rather than adding to
            // them.
            viewProduct.findViewById<AppTextView>(R.id.TVPrice).paintFlags = Paint.STRIKE_THRU_TEXT_FLAG
            viewProduct.findViewById<AppTextView>(R.id.TVPrice).text = IntentHelper.formatCurrency(product.price)
        } else {
            viewProduct.findViewById<AppTextView>(R.id.TVSpecialPrice).visibility = View.GONE
            // Clearing the flags undoes a strike-through that a recycled row may carry from a
            // special-price product.
            viewProduct.findViewById<AppTextView>(R.id.TVPrice).paintFlags = 0
            viewProduct.findViewById<AppTextView>(R.id.TVPrice).text = IntentHelper.formatCurrency(product.price)
        }

    }

    override fun bindViewHolder(viewHolder: RecyclerView.ViewHolder, position: Int, item: Product) {
        viewHolder as ProductViewHolder
        val imageUrl = item.imageLinks
        // The image is loaded only when the product has image links.
        imageUrl?.let {
            viewHolder.itemView.findViewById<View>(R.id.UIContainer).findViewById<AppImageView>(R.id.IVProduct).loadImageLinks(imageUrl)
        }
        viewHolder.itemView.findViewById<View>(R.id.UIContainer).findViewById<AppTextView>(R.id.TVName).text = item.name
        bindCalories(viewHolder, item)
        bindPrice(viewHolder, item)
    }

    inner class ProductViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        init {
            // The position is read at tap time, so the item matches the row's current place in
            // items.
            itemView.setOnClickListener {
                selectListener?.let {
                    it.onItemClick(adapterPosition, items[adapterPosition])
                }
            }
        }

    }
}
