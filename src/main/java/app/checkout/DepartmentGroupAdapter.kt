/*
 * Renders one checkout row per CheckoutCart, showing the department group's name, its products in
 * a nested list, and its chosen time slot. Each GroupViewHolder owns a ProductAdapter that is set
 * up once in init and refilled with the group's products on every bind. The time section is chosen
 * from the cart's timeSlot and the group's leadDays. Taps on the date or time text are passed to
 * the GroupListener along with the row's current cart.
 */
package app.checkout

import android.os.Build
import android.view.View
import android.widget.LinearLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.DividerItemDecoration
import app.checkout.CheckoutPresenter.CheckoutCart
import app.ui.BaseAdapter2
import com.taltelin.orderahead.R
import com.taltelin.orderahead.domain.models.CartProduct
import com.taltelin.orderahead.domain.models.DateTimeSlot
import com.taltelin.orderahead.views.AppTextView
import org.joda.time.format.DateTimeFormat
import java.util.ArrayList

class DepartmentGroupAdapter : BaseAdapter2<CheckoutCart>() {
    /**
     * Optional; when null, taps on the date and time do nothing.
     */
    var listener: GroupListener? = null

    override fun createViewHolder(view: View, viewType: Int) = GroupViewHolder(view)

    override fun bindViewHolder(viewHolder: RecyclerView.ViewHolder, position: Int, item: CheckoutCart) {
        viewHolder as GroupViewHolder

        // clipToOutline exists only from API 21, so older devices skip clipping the container to
        // its outline.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            viewHolder.itemView.findViewById<LinearLayout>(R.id.llGroupContainer).clipToOutline = true
        }

        viewHolder.run {
            itemView.findViewById<AppTextView>(R.id.tvGroupName).text = item.departmentGroup.name

            @Suppress("UNCHECKED_CAST")
            productAdapter.setItems(item.departmentGroupProduct as ArrayList<CartProduct>)


            // Recycled rows may keep visibility from an earlier bind, so every branch sets the
            // visibility of all three time views.
            if ( item.timeSlot == null) {
                itemView.findViewById<AppTextView>(R.id.tvTimeSlotLabel).visibility = View.GONE
                itemView.findViewById<AppTextView>(R.id.tvDate).visibility = View.GONE
                itemView.findViewById<AppTextView>(R.id.tvTimeSlot).visibility = View.GONE
            } else {
                // Groups with lead days also show their date; same-day groups show only the time slot.
                if (item.departmentGroup.leadDays > 0) {
                    // For example, leadDays 2 gives the all-day label plus a formatted date, while
                    // leadDays 0 gives the same-day label and hides the date.
                    itemView.findViewById<AppTextView>(R.id.tvTimeSlotLabel).setText(R.string.r_checkout_department_group_tv_time_slot_lbl_all_day)
                    itemView.findViewById<AppTextView>(R.id.tvDate).visibility = View.VISIBLE

                    itemView.findViewById<AppTextView>(R.id.tvTimeSlot).visibility = View.VISIBLE
                    itemView.findViewById<AppTextView>(R.id.tvDate).text = DateTimeFormat.forPattern("MMM d, YYYY").print(item.timeSlot!!.date)
                } else {
                    itemView.findViewById<AppTextView>(R.id.tvTimeSlotLabel).setText(R.string.r_checkout_department_group_tv_time_slot_lbl_same_day)
                    itemView.findViewById<AppTextView>(R.id.tvDate).visibility = View.GONE
                    itemView.findViewById<AppTextView>(R.id.tvTimeSlot).visibility = View.VISIBLE
                }

                itemView.findViewById<AppTextView>(R.id.tvTimeSlotLabel).visibility = View.VISIBLE
                // Expects at least one slot flagged as selected; first throws
                // NoSuchElementException if none is.
                val timeSlot: DateTimeSlot.TimeSlot = item.timeSlot!!.timeSlot.first { it.isSelected }

                // ASAP slots wrap the time in a formatted string; other slots show the raw time
                // text.
                itemView.findViewById<AppTextView>(R.id.tvTimeSlot).text = if (timeSlot.isASAP) {
                    context.getString(R.string.f_checkout_time_slot_asap, timeSlot.time)
                } else {
                    timeSlot.time
                }
            }
        }
    }

    override fun bindItemView(view: View, itemType: CheckoutCart, position: Int) {

    }

    override fun getLayoutId(viewType: Int) = R.layout.r_checkout_department_group

    inner class GroupViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        /**
         * Created once per holder and reused; each bind replaces its items.
         */
        val productAdapter = ProductAdapter()

        init {
            itemView.findViewById<RecyclerView>(R.id.rvProducts).layoutManager = LinearLayoutManager(view.context)
            itemView.findViewById<RecyclerView>(R.id.rvProducts).addItemDecoration(DividerItemDecoration(context, DividerItemDecoration.VERTICAL))
            // Disables nested scrolling so the inner product list scrolls with the outer list
            // rather than on its own.
            itemView.findViewById<RecyclerView>(R.id.rvProducts).isNestedScrollingEnabled = false
            itemView.findViewById<RecyclerView>(R.id.rvProducts).setAdapter(productAdapter)

            // Reads the cart by the holder's adapter position at tap time rather than at bind
            // time.
            itemView.findViewById<AppTextView>(R.id.tvDate).setOnClickListener { listener?.onGroupSelected(items[adapterPosition]) }
            itemView.findViewById<AppTextView>(R.id.tvTimeSlot).setOnClickListener { listener?.onGroupAction(items[adapterPosition]) }
        }
    }

    /**
     * The date text calls onGroupSelected and the time-slot text calls onGroupAction, each with
     * that row's cart.
     */
    interface GroupListener {
        fun onGroupSelected(group: CheckoutCart)

        fun onGroupAction(group: CheckoutCart)
    }
}
