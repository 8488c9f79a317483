/*
 * Shows a list of products as rows of the r_search_product layout, with BaseAdapter2 supplying the
 * item list, the click listener and the calls to these hooks. bindViewHolder fills each row's
 * image, name, calories and prices, and looks up every view through itemContainer on each bind.
 * Rows are recycled, so each branch sets both its shown and its hidden state: visibility, the
 * strike-through flag and the image. A row therefore never keeps a value from the product it
 * showed before. Clicks go through ProductViewHolder to itemClickListener together with the
 * clicked product.
 */
package app.search.ui

import android.graphics.Paint
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.location.IntentHelper
import app.ui.BaseAdapter2
import com.bumptech.glide.Glide
import com.taltelin.orderahead.R
import com.taltelin.orderahead.domain.models.Product
import com.taltelin.orderahead.views.AppImageView

class ProductListAdapter : BaseAdapter2<Product>() {

    /**
     * The click listener is attached once here, when the holder is created, rather than again on
     * every bind.
     */
    override fun createViewHolder(view: View, viewType: Int): RecyclerView.ViewHolder = ProductViewHolder(view)

    override fun bindViewHolder(viewHolder: RecyclerView.ViewHolder, position: Int, item: Product) {
        val productViewHolder = viewHolder as ProductViewHolder
        // With no image links the pending Glide request on the image view is cleared, so a
        // recycled row stops showing the picture of its previous product.
        item.imageLinks?.let {
            productViewHolder.itemView.findViewById<ViewGroup>(R.id.itemContainer).findViewById<AppImageView>(R.id.productImage).loadImageLinks(it)
        } ?: Glide.with(productViewHolder.itemView).clear(productViewHolder.itemView.findViewById<ViewGroup>(R.id.itemContainer).findViewById<AppImageView>(R.id.productImage))
        productViewHolder.itemView.findViewById<ViewGroup>(R.id.itemContainer).findViewById<TextView>(R.id.nameText).text = item.name
        bindCalories(productViewHolder, item)
        bindPrice(productViewHolder, item)
    }

    private fun bindCalories(productViewHolder: ProductViewHolder, item: Product) {
        // A null calories value hides the text with GONE so the row closes the gap. A non-null
        // value must set VISIBLE again, because a recycled row may have been hidden.
        if (item.calories != null) {
            productViewHolder.itemView.findViewById<ViewGroup>(R.id.itemContainer).findViewById<TextView>(R.id.caloriesText).text = item.calories
            productViewHolder.itemView.findViewById<ViewGroup>(R.id.itemContainer).findViewById<TextView>(R.id.caloriesText).visibility = View.VISIBLE
        } else {
            productViewHolder.itemView.findViewById<ViewGroup>(R.id.itemContainer).findViewById<TextView>(R.id.caloriesText).visibility = View.GONE
        }
    }

    private fun bindPrice(productViewHolder: ProductViewHolder, item: Product) {
        // Only EACH gets the per-item label; any other unit, including one added later, shows the
        // per-pound label.
        productViewHolder.itemView.findViewById<ViewGroup>(R.id.itemContainer).findViewById<TextView>(R.id.priceUnitText).setText(
            if (item.priceUnit == Product.PriceUnit.EACH) {
                R.string.r_search_product_tv_product_price_unit_each
            } else {
                R.string.r_search_product_tv_product_price_unit_lb
            }
        )

        // With a special price, both prices are shown and the regular one is struck through.
        // Without one, the special text is hidden and the strike-through from a previous product
        // is removed.
        if (item.isSpecialPriceAvailable) {
            productViewHolder
                .itemView
                .findViewById<ViewGroup>(R.id.itemContainer)
                .findViewById<TextView>(R.id.specialPriceText)
                .visibility = View.VISIBLE

            productViewHolder
                .itemView
                .findViewById<ViewGroup>(R.id.itemContainer)
                .findViewById<TextView>(R.id.specialPriceText)
                .text = IntentHelper.formatCurrency(item.specialPrice)

            // The regular price is struck through while a special price is shown
            productViewHolder
                .itemView
                .findViewById<ViewGroup>(R.id.itemContainer)
                .findViewById<TextView>(R.id.priceText)
                .paintFlags = Paint.STRIKE_THRU_TEXT_FLAG

            productViewHolder
                .itemView
                .findViewById<ViewGroup>(R.id.itemContainer)
                .findViewById<TextView>(R.id.priceText)
                .text = IntentHelper.formatCurrency(item.price)
        } else {
            productViewHolder
                .itemView
                .findViewById<ViewGroup>(R.id.itemContainer)
                .findViewById<TextView>(R.id.specialPriceText)
                .visibility = View.GONE

            // Resetting the flags removes the strike-through left on a recycled row that last
            // showed a special-price product.
            productViewHolder
                .itemView
                .findViewById<ViewGroup>(R.id.itemContainer)
                .findViewById<TextView>(R.id.priceText)
                .paintFlags = 0

            productViewHolder
                .itemView
                .findViewById<ViewGroup>(R.id.itemContainer)
                .findViewById<TextView>(R.id.priceText).text =
                IntentHelper.formatCurrency(item.price)
        }
    }

    /**
     * The row's content description is the product's toString() result, so its wording depends
     * entirely on that method.
     */
    override fun bindItemView(view: View, itemType: Product, position: Int) {
        view.contentDescription = itemType.toString()
    }

    override fun getLayoutId(viewType: Int) = R.layout.r_search_product

    inner class ProductViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        init {
            itemView.setOnClickListener {
                // The position is read when the click happens rather than captured at bind time,
                // so it follows moves made since the row was bound.
                itemClickListener?.onItemClick(adapterPosition, items[adapterPosition])
            }
        }
    }
}
