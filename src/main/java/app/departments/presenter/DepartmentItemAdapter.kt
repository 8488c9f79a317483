/*
 * Binds each Department into a grid cell: icon, name, preparation time and an unavailable overlay.
 * Cell clicks pass the holder's adapter position and the matching item to itemClickListener, which
 * DepartmentGroupsAdapter sets for each page.
 */
package app.departments.presenter

import android.os.Build
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.ui.BaseAdapter2
import com.taltelin.orderahead.R
import com.taltelin.orderahead.domain.models.Department
import com.taltelin.orderahead.views.AppImageView
import com.taltelin.orderahead.views.AppTextView

class DepartmentItemAdapter : BaseAdapter2<Department>() {

    inner class DepartmentViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        init {

            itemView.setOnClickListener { view ->
                notifyItemClicked(this, view)
            }
        }

        private fun notifyItemClicked(holder: DepartmentViewHolder, view: View) {
            // The position is read at click time, so it reflects the holder's current place in
            // items.
            itemClickListener?.onItemClick(holder.adapterPosition, items[holder.adapterPosition])
        }
    }

    /**
     * Every view type gets the same holder and, per getLayoutId, the same layout.
     */
    override fun createViewHolder(view: View, viewType: Int) = DepartmentViewHolder(view)

    override fun bindViewHolder(holder: RecyclerView.ViewHolder, position: Int, item: Department) {
        holder as DepartmentViewHolder

        //API specific code
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Clips the cell's content to its outline, which is available from Lollipop on.
            holder.itemView.clipToOutline = true
        }

        //imageView department icon
        holder.itemView.findViewById<AppImageView>(R.id.imageView).loadImageLinks(item.imageLinks)

        //text view department name
        holder.itemView.findViewById<AppTextView>(R.id.textViewDepartmentName).text = item.name

        //text view 24 hour prep time
        holder.itemView.findViewById<AppTextView>(R.id.textView24Hours).text =
            if (item.isSameDayPickup())
                // Same-day items show their computed time; all others show the fixed 24-hour text.
                item.preparationTimeForSameDayPickup()
            else context.getString(R.string.r_home_department_tv_preparation_time_24_hours)

        //show unavailable hint if isOpen flag is false for department
        holder.itemView.findViewById<AppTextView>(R.id.unavailableOverlayView).visibility = if (!item.isOpen()) View.VISIBLE else View.GONE
    }

    override fun getLayoutId(viewType: Int) = R.layout.r_home_department

    /**
     * Left empty; all binding happens in bindViewHolder.
     */
    override fun bindItemView(view: View, itemType: Department, position: Int) {

    }
}
