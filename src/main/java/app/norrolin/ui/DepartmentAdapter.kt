/*
 * Renders one row per NorroLinItem, with the department name as a section header and that
 * department's products in a nested vertical list run by a ProductAdapter. Each view holder owns
 * its own ProductAdapter, built once when the holder is created and refilled on every bind, so a
 * recycled row reuses its nested list. Product taps from the nested lists reach whatever
 * selectListener the holder copied when it was built.
 */
package app.norrolin.ui

import android.view.View
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.ui.BaseAdapter2
import app.ui.ItemClickListener
import com.taltelin.orderahead.R
import com.taltelin.orderahead.domain.models.NorroLinItem
import com.taltelin.orderahead.domain.models.Product
import com.taltelin.orderahead.views.AppTextView

class DepartmentAdapter : BaseAdapter2<NorroLinItem>() {

    inner class DepartmentViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        val adapter = ProductAdapter()

        /**
         * The listener is copied into the nested adapter only when the holder is constructed, so a
         * selectListener assigned later reaches only holders created after that assignment.
         */
        init {
            // Each department shows its products in a nested list
            adapter.selectListener = selectListener
            // The nested list gets a vertical linear layout with dividers between products, and
            // its outline clipping is turned on.
            itemView.findViewById<RecyclerView>(R.id.BTNProduct).layoutManager = LinearLayoutManager(context)
            itemView.findViewById<RecyclerView>(R.id.BTNProduct).addItemDecoration(DividerItemDecoration(context, DividerItemDecoration.VERTICAL))
            itemView.findViewById<RecyclerView>(R.id.BTNProduct).adapter = adapter
            itemView.findViewById<RecyclerView>(R.id.BTNProduct).clipToOutline = true
        }
    }

    override fun getLayoutId(viewType: Int) = R.layout.r_fresh_deals_all_dept

    var selectListener: ItemClickListener<Product>? = null
    override fun createViewHolder(view: View, viewType: Int): RecyclerView.ViewHolder = DepartmentViewHolder(view)

    override fun bindItemView(view: View, itemType: NorroLinItem, position: Int) {}

    /**
     * The cast holds because createViewHolder only ever builds DepartmentViewHolder instances.
     */
    override fun bindViewHolder(viewHolder: RecyclerView.ViewHolder, position: Int, item: NorroLinItem) {
        viewHolder as DepartmentViewHolder
        viewHolder.itemView.findViewById<AppTextView>(R.id.BTNSection).text = item.department.name
        // The holder's nested adapter is reloaded with this item's products, replacing whatever a
        // recycled row showed before.
        viewHolder.adapter.setItems(item.products)
    }
}
