/*
 * Binds each Order to a card that shows its number, a nested list of its cart products and a
 * reorder button. Each view holder builds its own ReorderProductAdapter and sets up the nested
 * list once, in its init block. Binding then only swaps that inner adapter's items, so recycled
 * cards reuse the nested list instead of rebuilding it. Reorder clicks go to the
 * OrderClickListener with the clicked order. Product clicks go to the ProductClickListener the
 * holder captured when it was created.
 */
package app.orders.recent

import android.view.View
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import app.ui.BaseAdapter2
import app.widgets.divider.DividerDecoration
import com.taltelin.orderahead.R
import com.taltelin.orderahead.domain.models.CartProduct
import com.taltelin.orderahead.domain.models.Order
import com.taltelin.orderahead.views.AppButton
import com.taltelin.orderahead.views.AppTextView
import androidx.recyclerview.widget.LinearLayoutManager

class RecentOrdersAdapter : BaseAdapter2<Order>() {

    private var orderClickListener: OrderClickListener? = null
    private var cartProductListener: ReorderProductAdapter.ProductClickListener? = null

    override fun getLayoutId(viewType: Int): Int {
        return R.layout.r_recent_order
    }

    override fun createViewHolder(view: View, viewType: Int): RecyclerView.ViewHolder {
        return RecentOrderViewHolder(view)
    }

    override fun bindItemView(view: View, itemType: Order, position: Int) {

    }

    override fun bindViewHolder(viewHolder: RecyclerView.ViewHolder, position: Int, item: Order) {
        // The cast holds because createViewHolder only ever creates RecentOrderViewHolder.
        val holder = viewHolder as RecentOrderViewHolder

        (holder.itemView.findViewById(R.id.orderNumber) as AppTextView).setText(
            context.getString(
                R.string.r_recent_order_number,
                item.number
            )
        )
        // The holder's inner adapter is reused across orders, so this replaces the previous
        // order's products. The cast requires cartProducts to be an ArrayList at runtime.
        holder.productAdapter.setItems(item.cartProducts as ArrayList<CartProduct>)

        // The button text is set only when the button is shown. A hidden button is GONE, so it
        // takes no space in the card.
        if (item.isReOrderAvailable) {
            (holder.itemView.findViewById(R.id.reorderButton) as AppButton).setVisibility(View.VISIBLE)
            (holder.itemView.findViewById(R.id.reorderButton) as AppButton).setText(context.getString(R.string.r_recent_order_btn_reorder))
        } else {
            (holder.itemView.findViewById(R.id.reorderButton) as AppButton).setVisibility(View.GONE)
        }
    }

    fun getOrderClickListener(): OrderClickListener? {
        return orderClickListener
    }

    fun getCartProductListener(): ReorderProductAdapter.ProductClickListener? {
        return cartProductListener
    }

    fun setOrderClickListener(orderClickListener: OrderClickListener?) {
        this.orderClickListener = orderClickListener
    }

    fun setCartProductListener(cartProductListener: ReorderProductAdapter.ProductClickListener?) {
        this.cartProductListener = cartProductListener
    }


    /**
     * Inner so it can read the outer adapter's listeners, context and items. One holder exists per
     * recycled card, not per order.
     */
    inner class RecentOrderViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val productAdapter = ReorderProductAdapter()

        init {
            // Copied once, at creation. A listener set through setCartProductListener after a
            // holder exists never reaches that holder's products, so it must be set before the
            // list creates holders.
            productAdapter.clickListener = cartProductListener

            (itemView.findViewById(R.id.productList) as RecyclerView).layoutManager =
                LinearLayoutManager(context)
            (itemView.findViewById(R.id.productList) as RecyclerView).addItemDecoration(
                DividerDecoration.Builder(context)
                    .color(ContextCompat.getColor(context, R.color.separator_color))
                    .build())
            (itemView.findViewById(R.id.productList) as RecyclerView).setNestedScrollingEnabled(
                false
            )
            (itemView.findViewById(R.id.productList) as RecyclerView).setAdapter(productAdapter)
            (itemView.findViewById(R.id.reorderButton) as AppButton).setOnClickListener { view -> onOrderButtonClick(view) }
        }

        /**
         * Unlike the product listener, orderClickListener is read at click time, so it may be set
         * after holders exist. With no listener the click is ignored. The order is looked up in
         * items at the holder's current adapterPosition.
         */
        private fun onOrderButtonClick(view: View) {
            if (orderClickListener != null) {
                var pos = adapterPosition
                orderClickListener!!.onOrderClick(pos, items[pos])
            }
        }
    }

    interface OrderClickListener {

        fun onOrderClick(position: Int, order: Order)
    }
}
