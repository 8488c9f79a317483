/*
 * Pages department groups in a ViewPager, one page per group, each holding a two-column grid of
 * that group's departments. setGroups stores the map and records its key order in groupOrder, so
 * page index, page title and page content all resolve through that list. instantiateItem builds a
 * fresh DepartmentItemAdapter for each page and hands it the click listener held at that moment.
 */
package app.departments.presenter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.PagerAdapter
import app.ui.ItemClickListener
import com.taltelin.orderahead.R
import com.taltelin.orderahead.domain.models.Department
import com.taltelin.orderahead.domain.models.DepartmentGroup
import com.taltelin.orderahead.views.AppTextView

class DepartmentGroupsAdapter : PagerAdapter() {
    /**
     * This is the same map object passed to setGroups, and its size is the page count.
     */
    private var groupsByDepartment: HashMap<DepartmentGroup, List<Department>> = hashMapOf()
    /**
     * Index i holds the group shown on page i.
     */
    private var groupOrder: ArrayList<DepartmentGroup> = arrayListOf()
    private var itemClickListener: ItemClickListener<Department>? = null

    override fun destroyItem(container: ViewGroup, position: Int, item: Any) {
        container.removeView(item as View)
    }

    override fun getCount(): Int = groupsByDepartment.size

    override fun getPageTitle(position: Int): CharSequence? {
        return groupOrder[position].name

    }

    /**
     * The page is inflated without attaching and then added explicitly. The view itself is the
     * page key, matched by identity in isViewFromObject and removed in destroyItem.
     */
    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val view = LayoutInflater.from(container.context).inflate(
            R.layout.r_home_deperment_group,
            container,
            false
        ) as ViewGroup
        val group = groupOrder[position]
        view.findViewById<RecyclerView>(R.id.recyclerViewDepartments).layoutManager = GridLayoutManager(container.context, 2)
        val adapter = DepartmentItemAdapter()
        adapter.itemClickListener = itemClickListener
        adapter.setItems(groupsByDepartment[group] as ArrayList<Department>)
        view.findViewById<RecyclerView>(R.id.recyclerViewDepartments).adapter = adapter
        view.findViewById<RecyclerView>(R.id.recyclerViewDepartments).setNestedScrollingEnabled(false)
        // The description row collapses when the group has no short description.
        if (group.shortDesc == null) {
            view.findViewById<AppTextView>(R.id.departmentDescription).visibility = View.GONE
        } else {
            view.findViewById<AppTextView>(R.id.departmentDescription).text = group.shortDesc
            view.findViewById<AppTextView>(R.id.departmentDescription).visibility = View.VISIBLE
        }
        container.addView(view)
        return view
    }

    /**
     * This only affects pages instantiated after the call.
     */
    fun setItemClickListener(itemClickListener: ItemClickListener<Department>?) {
        this.itemClickListener = itemClickListener
    }

    fun setGroups(items: Map<DepartmentGroup, List<Department>>) {
        this.groupsByDepartment = items as HashMap<DepartmentGroup, List<Department>>
        val order = ArrayList<DepartmentGroup>(items.size)
        items.forEach { order.add(it.key) }
        this.groupOrder = order
        notifyDataSetChanged()
    }

    override fun isViewFromObject(view: View, item: Any) = view === item

}
