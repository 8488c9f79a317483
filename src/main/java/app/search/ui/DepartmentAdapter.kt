/*
 * Binds Department items into cards: BaseAdapter2 inflates the card layout, createViewHolder wraps
 * each card in a DepartmentViewHolder, and bindViewHolder fills the image, name, preparation time
 * and closed label from the item. A click reports the holder's position and the item at that
 * position to itemClickListener, if one is set.
 */
package app.search.ui

import android.os.Build
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.ui.BaseAdapter2
import com.taltelin.orderahead.R
import com.taltelin.orderahead.domain.models.Department
import com.taltelin.orderahead.views.AppImageView
import com.taltelin.orderahead.views.AppTextView

/**
 * Horizontal list of department cards; bindItemView adds nothing, and clicks go through the view
 * holder's listener.
 */
class DepartmentAdapter : BaseAdapter2<Department>() {
    override fun getLayoutId(itemType: Int): Int {
        return R.layout.r_search_department
    }

    override fun bindItemView(view: View, item: Department, position: Int) {
        // no-op
    }

    override fun createViewHolder(view: View, itemType: Int): RecyclerView.ViewHolder {
        return DepartmentViewHolder(view)
    }

    override fun bindViewHolder(holder: RecyclerView.ViewHolder, position: Int, item: Department) {

        val viewHolder = holder as DepartmentViewHolder

        // clipToOutline exists from API 21 (Lollipop) on, so only those devices clip the card's
        // content to its outline.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            viewHolder.itemView.clipToOutline = true
        }

        viewHolder.itemView.findViewById<AppImageView>(R.id.departmentImage).loadImageLinks(item.imageLinks)
        viewHolder.itemView.findViewById<AppTextView>(R.id.departmentName).text = item.name
        // Same-day pickup departments show their own preparation time text, and all others show
        // one fixed string resource.
        viewHolder.itemView.findViewById<AppTextView>(R.id.departmentPreparationTime).text =
            if (item.isSameDayPickup()) {
                item.preparationTimeForSameDayPickup()
            } else {
                context.getString(R.string.r_search_department_tv_preparation_time)
            }

        // The closed label shows only when isOpen() is false, and GONE also drops it from the
        // layout.
        viewHolder.itemView.findViewById<AppTextView>(R.id.departmentClosed).visibility = if (!item.isOpen()) {
            View.VISIBLE
        } else {
            View.GONE
        }
    }

    inner class DepartmentViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        init {
            itemView.setOnClickListener {
                onItemClicked(it)
            }
        }

        /**
         * adapterPosition is read at click time, not bind time, so the reported item matches the
         * current list.
         */
        private fun onItemClicked(it: View?) {
            itemClickListener?.onItemClick(
                adapterPosition,
                items[adapterPosition]
            )
        }
    }
}
