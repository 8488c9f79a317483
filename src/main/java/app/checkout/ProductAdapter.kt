/*
 * Binds cart products into checkout rows that show the name, a quantity count or weight label, the
 * price unit and the price. When a special price applies, the regular price is struck through and
 * the effective price is shown beside it. Views are looked up from itemView on each bind.
 */
package app.checkout

import android.graphics.Paint
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.ui.BaseAdapter2
import app.location.IntentHelper
import com.taltelin.orderahead.R
import com.taltelin.orderahead.domain.models.CartProduct
import com.taltelin.orderahead.domain.models.Product
import com.taltelin.orderahead.domain.models.Weighted
import com.taltelin.orderahead.views.AppTextView

class ProductAdapter : BaseAdapter2<CartProduct>() {
    override fun createViewHolder(view: View, viewType: Int) = ProductViewHolder(view)

    override fun bindViewHolder(viewHolder: RecyclerView.ViewHolder, position: Int, item: CartProduct) {
        (viewHolder as ProductViewHolder).itemView.apply {
            findViewById<AppTextView>(R.id.tvProductName).text = item.name
            // Counted items show the quantity string; otherwise the product's weighted option name
            // is shown, so weighted must be non-null.
            findViewById<AppTextView>(R.id.tvQuantity).text = if (item.isQuantity) {
                this@ProductAdapter.context.getString(R.string.r_checkout_product_quantity, item.quantity)
            } else {
                item.weighted!!.name
            }

            bindPrice(this, item)


        }
    }

    private fun bindPrice(view: View, product: CartProduct) {
        // Only EACH gets the each label; any other unit shows the lb label.
        view.findViewById<AppTextView>(R.id.tvPriceUnit).setText(if (product.priceUnit == Product.PriceUnit.EACH) {
            R.string.r_checkout_product_tv_product_price_unit_each
        } else {
            R.string.r_checkout_product_tv_product_price_unit_lb
        })

        // Both branches reset paintFlags and visibility, so a recycled row doesn't keep the
        // previous product's strike-through or special price.
        if (product.isSpecialPriceAvailable) {
            view.findViewById<AppTextView>(R.id.tvSpecialPrice).visibility = View.VISIBLE
            // This assignment replaces every paint flag with strike-through alone; the else
            // branch's 0 clears them all.
            view.findViewById<AppTextView>(R.id.tvPrice).paintFlags = Paint.STRIKE_THRU_TEXT_FLAG
            view.findViewById<AppTextView>(R.id.tvSpecialPrice).run { text = IntentHelper.formatCurrency(product.effectivePrice) }
        } else {
            view.findViewById<AppTextView>(R.id.tvPrice).paintFlags = 0

            view.findViewById<AppTextView>(R.id.tvSpecialPrice).visibility = View.GONE
        }

        view.findViewById<AppTextView>(R.id.tvPrice).text = IntentHelper.formatCurrency(product.price)

    }

    override fun bindItemView(view: View, itemType: CartProduct, position: Int) {

    }

    override fun getLayoutId(viewType: Int) = R.layout.r_checkout_product

    class ProductViewHolder(view: View) : RecyclerView.ViewHolder(view)
}
