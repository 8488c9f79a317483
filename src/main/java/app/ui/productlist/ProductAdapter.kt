/*
 * Lists products in a RecyclerView followed by one trailing request row. setProducts copies the
 * list, appends a placeholder product and passes the result to the base adapter. The last position
 * then gets view type 2, the request layout whose button calls onRequestSelected. Every other
 * position gets type 1, the product layout whose tap calls onProductSelected.
 * getCategoryStartIndices scans that same list, skipping the placeholder, to find where each
 * category first appears.
 */
package app.ui.productlist

import android.graphics.Paint
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.ui.BaseAdapter2
import app.location.IntentHelper
import com.taltelin.orderahead.R
import com.taltelin.orderahead.domain.models.Category
import com.taltelin.orderahead.domain.models.Product
import com.taltelin.orderahead.views.AppButton
import com.taltelin.orderahead.views.AppImageView
import com.taltelin.orderahead.views.AppTextView

class ProductAdapter : BaseAdapter2<Product>(), ItemList<Product> {
    /**
     * Receives product taps and request-button taps. While it is null, clicks do nothing.
     */
    var listener: ProductListener? = null
    /**
     * The backing list, including the trailing placeholder. Holders and bindViewHolder index into
     * this list.
     */
    private val products = ArrayList<Product>()

    companion object

    interface ProductListener {
        fun onProductSelected(product: Product)

        fun onRequestSelected()
    }

    private inner class ProductHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        init {
            // Only type-1 rows use this holder, so adapterPosition never points at the
            // placeholder.
            itemView.setOnClickListener { view -> listener?.onProductSelected(products[adapterPosition]) }
        }
    }

    private inner class RequestHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        init {
            itemView.findViewById<AppButton>(R.id.requestButton).setOnClickListener {
                listener?.onRequestSelected()
            }
        }
    }

    override fun getItemViewType(position: Int): Int {
        // The last index is the placeholder from setProducts. For example, 3 products plus the
        // placeholder give lastIndex 3, so positions 0 to 2 are type 1 and position 3 is type 2.
        val layoutId: Int = if (position == items.lastIndex)
            2
        else
            1

        return layoutId
    }

    override fun createViewHolder(view: View, viewType: Int): RecyclerView.ViewHolder {
        return if (viewType == 2)
            RequestHolder(view)
        else
            ProductHolder(view)
    }

    override fun bindViewHolder(viewHolder: RecyclerView.ViewHolder, position: Int, item: Product) {
        // The type is re-derived from the position. The request row needs no binding beyond the
        // listener set in RequestHolder.
        val viewType = getItemViewType(position)

        if (viewType == 1) {
            val hold = viewHolder as ProductHolder
            val product = products[position]

            val imageLinks = product.imageLinks
            if (imageLinks != null) {
                hold.itemView.findViewById<View>(R.id.productContainer).findViewById<AppImageView>(R.id.productImage).loadImageLinks(imageLinks)
            }
            viewHolder.itemView.findViewById<View>(R.id.productContainer).findViewById<AppTextView>(R.id.productName).text = product.name

            bindCalories(hold, product)
            bindPrice(hold, product)
        }
    }

    private fun bindCalories(holder: ProductHolder, product: Product) {
        // Hiding the calories view when the value is null stops a recycled row from showing
        // another product's calories.
        if (product.calories != null) {
            holder.itemView.findViewById<View>(R.id.productContainer).findViewById<AppTextView>(R.id.calories).text = product.calories
            holder.itemView.findViewById<View>(R.id.productContainer).findViewById<AppTextView>(R.id.calories).visibility = View.VISIBLE
        } else {
            holder.itemView.findViewById<View>(R.id.productContainer).findViewById<AppTextView>(R.id.calories).visibility = View.GONE
        }
    }

    private fun bindPrice(holder: ProductHolder, product: Product) {
        // Items with PriceUnit EACH get the "each" label. Any other unit gets the per-lb label.
        holder.itemView.findViewById<View>(R.id.productContainer).findViewById<AppTextView>(R.id.priceUnit).setText(if (product.priceUnit == Product.PriceUnit.EACH) R.string.r_product_list_tv_product_unit_each else R.string.r_product_list_tv_product_unit_lb)

        // With a special price, that price is shown and the regular price is struck through.
        // Otherwise the special price is hidden and paintFlags is reset to 0, so a recycled row
        // loses its strike-through.
        if (product.isSpecialPriceAvailable) {
            holder.itemView.findViewById<View>(R.id.productContainer).findViewById<AppTextView>(R.id.specialPrice).visibility = View.VISIBLE
            holder.itemView.findViewById<View>(R.id.productContainer).findViewById<AppTextView>(R.id.specialPrice).text = IntentHelper.formatCurrency(product.specialPrice)
            holder.itemView.findViewById<View>(R.id.productContainer).findViewById<AppTextView>(R.id.price).paintFlags = Paint.STRIKE_THRU_TEXT_FLAG
            holder.itemView.findViewById<View>(R.id.productContainer).findViewById<AppTextView>(R.id.price).text = IntentHelper.formatCurrency(product.price)
        } else {
            holder.itemView.findViewById<View>(R.id.productContainer).findViewById<AppTextView>(R.id.specialPrice).visibility = View.GONE
            holder.itemView.findViewById<View>(R.id.productContainer).findViewById<AppTextView>(R.id.price).paintFlags = 0
            holder.itemView.findViewById<View>(R.id.productContainer).findViewById<AppTextView>(R.id.price).text = IntentHelper.formatCurrency(product.price)
        }
    }

    override fun getLayoutId(viewType: Int): Int {
        // The layout must match getItemViewType: type 2 is the request row, anything else a
        // product row.
        return if (viewType == 2) {
            R.layout.r_request_product
        } else {
            R.layout.r_product_list
        }
    }

    fun setProducts(items: List<Product>) {
        this.products.clear()
        this.products.addAll(items)
        // Trailing placeholder item backs the request-product row
        this.products.add(Product("", "", Category("", "")))
        // The base adapter gets the same list, so its lastIndex lands on the placeholder.
        setItems(this.products)
        notifyDataSetChanged()
    }

    override fun getItem(pos: Int): Product {
        return products[pos]
    }

    override fun getCategoryStartIndices(): List<Int> {
        // Holds category ids already seen, so only the first row of each category is recorded.
        val uniqueCategories = arrayListOf<Any>()
        val categoryStartIndices = ArrayList<Int>()

        products.indices.forEach {
            // The last index, the placeholder, is excluded. For example, categories A, A, B, A
            // plus the placeholder yield [0, 2]. The later A at index 3 is not recorded again.
            if (!uniqueCategories.contains(products[it].category.id) && it != products.size - 1) {
                categoryStartIndices.add(it)
                uniqueCategories.add(products[it].category.id)
            }
        }
        return categoryStartIndices
    }

    override fun bindItemView(view: View, itemType: Product, position: Int) {
        // Only the row at position 1 gets a contentDescription, taken from the product's toString.
        if (position == 1) {
            view.contentDescription = itemType.toString()
        }
    }
}
