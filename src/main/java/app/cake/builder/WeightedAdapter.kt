/*
 * Supplies Weighted rows, showing only each name, to a classic list widget. getView inflates
 * r_weighted only for new views and keeps the name view in a holder stored as the tag. addItems
 * appends and refreshes, so repeated calls accumulate entries.
 */
package app.cake.builder

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import com.taltelin.orderahead.R
import com.taltelin.orderahead.domain.models.Weighted
import com.taltelin.orderahead.views.AppTextView

class WeightedAdapter : BaseAdapter() {
    private val items = ArrayList<Weighted>()

    /**
     * Appends to the existing list, then asks the widget to redraw.
     */
    fun addItems(items: ArrayList<Weighted>) {
        this.items.addAll(items)
        notifyDataSetChanged()
    }

    private inner class WeightedHolder {
        lateinit var tvName: AppTextView
    }

    override fun getCount(): Int {
        return items.size
    }

    override fun getItem(position: Int): Any {
        return items[position]
    }

    override fun getItemId(position: Int): Long {
        // The position is used as the id, so ids change whenever order changes.
        return position.toLong()
    }

    override fun getView(position: Int, view: View?, viewGroup: ViewGroup): View {
        var newView = view
        val holder: WeightedHolder

        if (newView == null) {
            holder = WeightedHolder()
            val inflater = LayoutInflater.from(viewGroup.context)
            newView = inflater.inflate(R.layout.r_weighted, viewGroup, false)
            holder.tvName = newView.findViewById<AppTextView>(R.id.r_weighted_tv_name)
            newView.tag = holder
        } else {
            // A recycled view's tag holds the holder created when it was first inflated.
            holder = newView.tag as WeightedHolder
        }

        holder.tvName.text = items[position].name
        return newView
    }
}
