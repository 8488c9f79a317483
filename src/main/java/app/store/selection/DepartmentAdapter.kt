/*
 * Binds departments into list rows that show each department's name, an optional description and
 * its pickup hours. BaseAdapter2 inflates the single layout, and each row is then filled by
 * bindViewHolder.
 */
package app.store.selection

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.ui.BaseAdapter2
import com.taltelin.orderahead.R
import com.taltelin.orderahead.domain.models.Department
import com.taltelin.orderahead.views.AppTextView

class DepartmentAdapter : BaseAdapter2<Department>() {

    inner class DepartmentViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    override fun getLayoutId(viewType: Int): Int = R.layout.r_store_detail_department

    override fun createViewHolder(view: View,
                                  viewType: Int): RecyclerView.ViewHolder {
        return DepartmentViewHolder(view)
    }

    override fun bindViewHolder(viewHolder: RecyclerView.ViewHolder,
                                position: Int, item: Department) {

        (viewHolder as DepartmentViewHolder).itemView.apply {
            findViewById<AppTextView>(R.id.departmentName).text = item.name
            // A null description hides the view with GONE, so the row closes up. The visibility is
            // set on every bind because rows are recycled.
            if (item.description != null) {
                findViewById<AppTextView>(R.id.departmentDescription).text = item.description
                findViewById<AppTextView>(R.id.departmentDescription).visibility = View.VISIBLE
            } else {
                findViewById<AppTextView>(R.id.departmentDescription).visibility = View.GONE
            }
            
            // Same-day pickup departments show their open and close times in a formatted string.
            // All others show the 24-hours text.
            findViewById<AppTextView>(R.id.departmentAvailableTime).text = if (item.isSameDayPickup()) this@DepartmentAdapter.context.getString(R.string.r_store_detail_department_tv_available_time, item.getOpenTime(), item.getCloseTime()) 
            else this@DepartmentAdapter.context.getString(R.string.f_store_detail_available_time_24hours)                
        }
    }

    /**
     * All binding happens in bindViewHolder, so this hook is left empty.
     */
    override fun bindItemView(view: View, itemType: Department, position: Int) {

    }
}
