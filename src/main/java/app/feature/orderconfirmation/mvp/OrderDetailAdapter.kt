package app.feature.orderconfirmation.mvp

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.ui.BaseAdapter2
import com.taltelin.orderahead.R
import com.taltelin.orderahead.domain.models.Order
import com.taltelin.orderahead.views.AppTextView
import org.joda.time.DateTime
import org.joda.time.format.DateTimeFormat

/**
 * View Adapter for [Order]
 */
class OrderDetailAdapter : BaseAdapter2<Order>() {

    /**
     * Created once with the adapter, so every row compares against the same value taken at
     * construction.
     */
    private val today = DateTime()

    override fun getLayoutId(position: Int): Int {
        return R.layout.r_order_confirmation_order_detail
    }

    override fun createViewHolder(viewItem: View, viewType: Int): RecyclerView.ViewHolder {
        return OrderViewHolder(viewItem)
    }

    override fun bindViewHolder(h: RecyclerView.ViewHolder, position: Int, item: Order) {
        val holder = h as OrderViewHolder

        holder.itemView.findViewById<AppTextView>(R.id.orderNumber).text = this.context.getString(R.string.r_order_confirmation_order_detail_tv_order_no, item.number)
        // When the pickup value falls on the same date as the constructed instance, only the time is
        // shown; otherwise the month and day are shown as well.
        val pickUpTime = DateTime(item.pickUpDate)
        holder.itemView.findViewById<AppTextView>(R.id.pickupTime).text = if (pickUpTime.toLocalDate() == today.toLocalDate()) {
            this.context.getString(R.string.r_order_confirmation_order_detail_tv_pickup_time_today,
                    DateTimeFormat.forPattern("hh:mm a").print(item.pickUpDate))
        } else {
            this.context.getString(R.string.r_order_confirmation_order_detail_tv_pickup_time_any,
                    DateTimeFormat.forPattern("MMM dd").print(item.pickUpDate),
                    DateTimeFormat.forPattern("hh:mm a").print(item.pickUpDate))
        }
    }

    /**
     * Nothing is set on the row view beyond the binding above.
     */
    override fun bindItemView(view: View, itemType: Order, position: Int) {
    }

    companion object

    inner class OrderViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
}
