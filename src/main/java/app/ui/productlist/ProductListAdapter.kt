/*
 * Binds Product items into rows of a vertical list layout. Each row shows an image when links
 * exist, the name, optional calories, a unit label and a price, with a struck-through price when a
 * special price applies. createViewHolder makes every row an ItemViewHolder, whose add button
 * passes the clicked position and item to the listener held by the base adapter. bindViewHolder
 * casts its holder to ItemViewHolder, so it only works with holders made by createViewHolder.
 */
package app.ui.productlist

import android.graphics.Paint
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.location.IntentHelper
import app.ui.BaseAdapter2
import com.taltelin.orderahead.R
import com.taltelin.orderahead.domain.models.Product
import com.taltelin.orderahead.views.AppButton
import com.taltelin.orderahead.views.AppImageView
import com.taltelin.orderahead.views.AppTextView

class ProductListAdapter: BaseAdapter2<Product>() {
    override fun getLayoutId(viewType: Int): Int {
        return R.layout.r_product_list_vertical
    }

    override fun bindItemView(view: View, itemType: Product, position: Int) {
        view.contentDescription = itemType.toString()
    }

    override fun createViewHolder(itemView: View, viewType: Int): RecyclerView.ViewHolder {
        return ItemViewHolder(itemView)
    }

    override fun bindViewHolder(holder: RecyclerView.ViewHolder, position: Int, item: Product) {
        (holder as ItemViewHolder).itemView.run {
            val imageLinks = item.imageLinks

            if (imageLinks != null) {
                // When imageLinks is null the image view is not touched at all.
                findViewById<AppImageView>(R.id.IMAGE).loadImageLinks(imageLinks)
            }

            findViewById<AppTextView>(R.id.NAME).text = item.name
            bindCalories(holder, item)
            bindPrices(holder, item)

        }
    }

    private fun bindCalories (holder: ItemViewHolder, item: Product)
    {
        val itemView = holder.itemView

        // Visibility is set on every bind, in both directions, because rows are reused. A null
        // calories value hides the view and leaves its old text unchanged.
        itemView.findViewById<AppTextView>(R.id.CALORIES).visibility = if (item.calories != null) View.VISIBLE else View.GONE

        if (item.calories != null)
        {
            itemView.findViewById<AppTextView>(R.id.CALORIES).text = item.calories
        }
    }

    private fun bindPrices(holder: ItemViewHolder, item: Product)
    {
        // Any unit other than EACH shows the per-pound string.
        holder.itemView.findViewById<AppTextView>(R.id.UNIT).setText(if(item.priceUnit == Product.PriceUnit.EACH) R.string.r_product_list_tv_product_unit_each else R.string.r_product_list_tv_product_unit_lb)

        if (item.isSpecialPriceAvailable)
        {
            // Both branches set the special-price visibility and the price paint flags. A reused
            // row that showed a sale item must lose its strikethrough when it is bound to a
            // regular item.
            holder.itemView.findViewById<AppTextView>(R.id.SPECIAL_PRICE).visibility = View.VISIBLE
            holder.itemView.findViewById<AppTextView>(R.id.SPECIAL_PRICE).text = IntentHelper.formatCurrency(item.specialPrice)

            // Assigning the flag directly replaces every other paint flag on the view, not just
            // the strikethrough bit.
            holder.itemView.findViewById<AppTextView>(R.id.PRICE).paintFlags = Paint.STRIKE_THRU_TEXT_FLAG
            holder.itemView.findViewById<AppTextView>(R.id.PRICE).text = IntentHelper.formatCurrency(item.price)
        }
        else
        {
            holder.itemView.findViewById<AppTextView>(R.id.SPECIAL_PRICE).visibility = View.GONE

            holder.itemView.findViewById<AppTextView>(R.id.PRICE).paintFlags = 0
            holder.itemView.findViewById<AppTextView>(R.id.PRICE).text = IntentHelper.formatCurrency(item.price)
        }
    }

    private inner class ItemViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        init {
            // adapterPosition is read when the click happens, so it reflects the row's current
            // position. Nothing happens if no listener is set.
            itemView.findViewById<AppButton>(R.id.ADD_BUTTON).setOnClickListener {
                itemClickListener?.onItemClick(adapterPosition, items[adapterPosition])
            }
        }
    }
}
