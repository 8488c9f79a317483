/*
 * Renders each department item in the deals grid as one card, filling image, name, preparation
 * time, product count and a closed label from the item's department and products. All view types
 * share one layout and one holder type. Taps are forwarded to the inherited item click listener
 * with the tapped position and item.
 */
package app.norrolin

import android.os.Build
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.taltelin.orderahead.R
import com.taltelin.orderahead.domain.models.NorroLinItem
import app.ui.BaseAdapter2
import com.taltelin.orderahead.views.AppImageView
import com.taltelin.orderahead.views.AppTextView

/**
 * __Adapter for rendering deals by department__
 *
 *
 * Decides whether the department is:
 *
 *  * open
 *  * closed
 *  * the preparation time needed
 *
 *
 */

class NorroLinAdapter : BaseAdapter2<NorroLinItem>() {

    override fun getLayoutId(viewType: Int): Int {
        return R.layout.r_fresh_deals_dept
    }

    override fun createViewHolder(view: View, viewType: Int): RecyclerView.ViewHolder {
        return DealViewHolder(view)
    }

    override fun bindViewHolder(viewHolder: RecyclerView.ViewHolder, position: Int, item: NorroLinItem) {
        val department = item.department

        // The cast holds because createViewHolder returns only DealViewHolder.
        val holder = viewHolder as DealViewHolder
        holder.itemView.apply {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                findViewById<ConstraintLayout>(R.id.norrolin_dept_cl_root)
                    .setClipToOutline(true)
            }
            findViewById<AppImageView>(R.id.norrolin_dept_iv_image).loadImageLinks(department.imageLinks)
            findViewById<AppTextView>(R.id.norrolin_dept_tv_name).text = department.name
            // Same-day pickup departments show their own preparation text; all others show the
            // fixed 24-hour string.
            findViewById<AppTextView>(R.id.norrolin_dept_tv_preparation_time).text =
                if (department.isSameDayPickup())
                    department.preparationTimeForSameDayPickup()
                else
                    this@NorroLinAdapter.context.getString(R.string.r_fresh_deals_dept_tv_preparation_time_24_hours)
            // Counts above 99 collapse to a fixed string, so 120 products show that string while
            // 99 shows "99".
            findViewById<AppTextView>(R.id.norrolin_dept_tv_count)
                .text = if (item.products.size > 99) this@NorroLinAdapter.context.getString(R.string.r_fresh_deals_dept_tv_count_more) else item.products.size.toString()
            // The closed label appears only when the department is not open.
            findViewById<AppTextView>(R.id.norrolin_dept_tv_closed).visibility = if (department.isOpen()) View.GONE else View.VISIBLE
        }
    }

    inner class DealViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        init {

            // Reads adapterPosition at tap time, so the reported item matches the holder's current
            // position.
            itemView.setOnClickListener { view ->
                itemClickListener?.onItemClick(adapterPosition, items!![adapterPosition])
            }
        }
    }

    override fun bindItemView(view: View, itemType: NorroLinItem, position: Int) {
        // no data binding here
    }
}
