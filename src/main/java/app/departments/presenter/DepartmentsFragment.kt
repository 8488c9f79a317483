/*
 * Shows the home screen: department groups as tabs over a pager, a last-order status bar and an
 * order-status dialog. onViewCreated creates the pager adapter, builds the presenter through the
 * Dagger component and calls its onResume, and the presenter then drives the screen through the
 * DepartmentsView methods. A Timer polls presenter.reloadOrderDetails. The shared lastOrderShown
 * flag makes the next show or hide reset the screen and reload. setupListeners must run after the
 * adapter and presenter are assigned, since both are lateinit.
 */
package app.departments.presenter

import android.app.Activity
import android.app.AlertDialog
import android.content.Intent
import android.graphics.Typeface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import androidx.viewpager.widget.ViewPager
import app.departments.presenter.di.DaggerHomeComponent
import app.departments.presenter.di.ViewHolder
import app.ui.BaseFragment
import app.ui.CartIconHost
import app.ui.ItemClickListener
import app.rating.ui.OrderStatusFragment
import app.ui.productlist.ProductListFragment
import com.google.android.material.tabs.TabLayout
import com.taltelin.orderahead.R
import com.taltelin.orderahead.activities.main.MainActivity
import com.taltelin.orderahead.core.TaltelinApp
import com.taltelin.orderahead.domain.models.Department
import com.taltelin.orderahead.domain.models.DepartmentGroup
import com.taltelin.orderahead.views.AppTextView
import com.taltelin.orderahead.views.CustomViewPager
import com.taltelin.orderahead.views.LastOrderStatusView
import java.util.Timer
import java.util.TimerTask

class DepartmentsFragment : BaseFragment(), DepartmentsView {
    private lateinit var departmentsGroupAdapter: DepartmentGroupsAdapter
    private lateinit var presenter: DepartmentsPresenter
    /**
     * Kept so openOrderStatus can skip opening a second dialog while one is visible; it is cleared
     * when request 121 returns OK.
     */
    private var orderStatusFragment: OrderStatusFragment? = null
    /**
     * At most one timer runs, because startAutoRefresh cancels the old one first. It is also
     * cancelled in onDestroyView and on OK results for 121 and 112.
     */
    private var refreshTimer: Timer? = null

    override fun getLayoutId(): Int {
        return R.layout.f_home
    }

    private fun setupListeners() {
        // A swipe reloads the departments; showLoader clears the spinner once loading ends.
        view!!.findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayoutDepartments).setOnRefreshListener {
            presenter.reloadDepartments()
        }
        // Set on the group adapter, which copies it into each page's item adapter as pages are
        // instantiated.
        departmentsGroupAdapter.setItemClickListener(object : ItemClickListener<Department> {
            override fun onItemClick(position: Int, item: Department) {
                presenter.onDepartmentSelected(item)
            }
        })

        // Only tabs with a custom view are restyled, and reselecting a tab does nothing.
        view!!.findViewById<TabLayout>(R.id.tabLayout).addOnTabSelectedListener(object : TabLayout.BaseOnTabSelectedListener<TabLayout.Tab> {
            override fun onTabUnselected(p0: TabLayout.Tab?) {
                p0?.customView?.let { tab: View ->
                    unhighlightTab(tab)
                }
            }

            override fun onTabSelected(tab: TabLayout.Tab?) {
                tab?.customView?.let {
                    highlightTab(it)
                }
            }

            override fun onTabReselected(p0: TabLayout.Tab?) {

            }

        })
    }

    private fun highlightTab(it: View) {
        it.findViewById<View>(R.id.viewSelected).visibility = View.VISIBLE
        it.findViewById<AppTextView>(R.id.textViewItemName).setTextColor(ContextCompat.getColor(context!!, R.color.colorPrimary))
        it.findViewById<AppTextView>(R.id.textViewItemName).setTypeface(null, Typeface.BOLD)
    }

    /**
     * Mirrors highlightTab by restoring the hidden indicator, black text and normal weight.
     */
    private fun unhighlightTab(it: View) {
        it.findViewById<View>(R.id.viewSelected).visibility = View.INVISIBLE
        it.findViewById<AppTextView>(R.id.textViewItemName).setTextColor(ContextCompat.getColor(context!!, R.color.text_black))
        it.findViewById<AppTextView>(R.id.textViewItemName).setTypeface(null, Typeface.NORMAL)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // 121 is the code openOrderStatus passes to OrderStatusFragment. 112 and 113 both hide the
        // status bar, tabs and pager and run presenter.onResume again. Only 112 also stops the
        // timer and clears lastOrderShown.
        when (requestCode) {
            121 -> {
                if (resultCode == Activity.RESULT_OK) {
                    this.refreshTimer?.cancel()
                    // Dropping the reference lets the next openOrderStatus create a fresh dialog.
                    orderStatusFragment = null
                }
            }
            112 -> {
                if (resultCode == Activity.RESULT_OK) {
                    this.refreshTimer?.cancel()
                    view!!.findViewById<LastOrderStatusView>(R.id.lastOrderStatusLayoutHome).visibility = View.GONE
                    view!!.findViewById<TabLayout>(R.id.tabLayout).visibility = View.GONE
                    view!!.findViewById<CustomViewPager>(R.id.viewPager).visibility = View.GONE
                    presenter.onResume()
                    // Reset here because this path has already done the reload that onHiddenChanged would
                    // otherwise repeat.
                    lastOrderShown = false
                }
            }
            113 -> {
                if (resultCode == Activity.RESULT_OK) {
                    this.view!!.findViewById<LastOrderStatusView>(R.id.lastOrderStatusLayoutHome).visibility = View.GONE
                    this.view!!.findViewById<TabLayout>(R.id.tabLayout).visibility = View.GONE
                    this.view!!.findViewById<CustomViewPager>(R.id.viewPager).visibility = View.GONE
                    this.presenter.onResume()
                }
            }
        }
    }

    /**
     * Menu participation is turned on here and off again in onDestroy.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setHasOptionsMenu(true)
    }

    override fun onDestroy() {
        setHasOptionsMenu(false)
        super.onDestroy()
    }

    override fun onDestroyView() {
        // Stopping the timer first means no further ticks are scheduled to call the presenter
        // after it is destroyed.
        refreshTimer?.cancel()
        presenter.onDestroy()
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        if (activity is MainActivity) {
            getMainActivity().setBottomBarVisible(true)
        }
        (activity as? CartIconHost)?.setCartVisible(true)
        departmentsGroupAdapter = DepartmentGroupsAdapter()
        this.view!!.findViewById<CustomViewPager>(R.id.viewPager).adapter = departmentsGroupAdapter
        // Linking the tabs to the pager makes them follow the adapter's page titles and swipe
        // position.
        this.view!!.findViewById<TabLayout>(R.id.tabLayout).setupWithViewPager(this.view?.findViewById<ViewPager>(R.id.viewPager))
        // The fragment is wrapped in ViewHolder for the component, and the resulting presenter is
        // stored before onResume is called on it.
        DaggerHomeComponent.builder().appComponent(TaltelinApp.dataComponent)
            .viewHolder(ViewHolder(this)).build().presenter()
            .apply {
                presenter = this
            }
        presenter.onResume()
        setupListeners()
    }

    override fun showDepartmentGroups(departmentGroups: Map<DepartmentGroup, List<Department>>) {
        view!!.findViewById<TabLayout>(R.id.tabLayout).visibility = View.VISIBLE
        view!!.findViewById<CustomViewPager>(R.id.viewPager).visibility = View.VISIBLE
        // Keeps every page alive. For example, 4 groups give a limit of 3, so all four pages stay
        // instantiated.
        view!!.findViewById<CustomViewPager>(R.id.viewPager).offscreenPageLimit = departmentGroups.size-1
        departmentsGroupAdapter.setGroups(departmentGroups)
        // Resetting the adapter makes the linked TabLayout recreate its tabs, so the custom views
        // below must be applied after this call.
        view!!.findViewById<CustomViewPager>(R.id.viewPager).setAdapter(departmentsGroupAdapter)
        // Key i matches page i because the adapter built groupOrder by iterating this same map.
        departmentGroups.keys.forEachIndexed { index,group ->
            LayoutInflater
                .from(context!!)
                .inflate(
                    R.layout.v_home_custom_tab, this@DepartmentsFragment.view?.findViewById<ViewGroup>(R.id.tabLayout), false
                    ).apply {
                        findViewById<AppTextView>(R.id.textViewItemName).text = group.name
                        this@DepartmentsFragment.view!!.findViewById<TabLayout>(R.id.tabLayout).getTabAt(index)?.setCustomView(this)
                    }
        }
        // Tab selection happens when the tabs are recreated, before the custom views exist, so the
        // first tab is styled here.
        view!!.findViewById<TabLayout>(R.id.tabLayout).getTabAt(0)?.customView?.let {
            highlightTab(it)
        }
    }

    /**
     * Runs on every show and hide. The bottom bar follows visibility, while the cart icon is set
     * visible either way.
     */
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (activity is MainActivity) {
            getMainActivity().setBottomBarVisible(!hidden)
        }
        (activity as? CartIconHost)?.setCartVisible(true)
        // A raised lastOrderShown flag makes this show or hide cancel polling, hide the content
        // and reload through presenter.onResume. It then lowers the flag so this happens only
        // once.
        if (lastOrderShown) {
            this.refreshTimer?.cancel()
            view!!.findViewById<LastOrderStatusView>(R.id.lastOrderStatusLayoutHome).visibility = View.GONE
            view!!.findViewById<TabLayout>(R.id.tabLayout).visibility = View.GONE
            view!!.findViewById<CustomViewPager>(R.id.viewPager).visibility = View.GONE
            presenter.onResume()
            lastOrderShown = false
        }
    }

    override fun startAutoRefresh() {
        this.refreshTimer?.cancel()
        this.refreshTimer = Timer()
        // The first tick comes after 1 second, then every 90 seconds. run() executes on the
        // Timer's own background thread.
        this.refreshTimer?.scheduleAtFixedRate(object : TimerTask() {
            override fun run() {
                presenter.reloadOrderDetails()
            }
        }, 1000L, 90000L)
    }

    override fun showNoDepartmentsDialog() {
        AlertDialog.Builder(context).apply {
            // The dialog is non-cancelable, and the OK button only dismisses it.
            setCancelable(false)
            setPositiveButton(R.string.ok) { _, _ ->
            }
            setMessage(getString(R.string.f_home_no_department_found))
            create().show()
        }
    }

    override fun showLastOrderStatus(status: Int, orderNumber: String) {
        view!!.findViewById<LastOrderStatusView>(R.id.lastOrderStatusLayoutHome).visibility = View.VISIBLE
        view!!.findViewById<LastOrderStatusView>(R.id.lastOrderStatusLayoutHome).setOrderNumber(orderNumber)
        view!!.findViewById<LastOrderStatusView>(R.id.lastOrderStatusLayoutHome).setStatus(status)
    }

    override fun hideLastOrderStatus() {
        // Skipped once the state is saved, where the view may not be available.
        if (!isStateSaved) view!!.findViewById<LastOrderStatusView>(R.id.lastOrderStatusLayoutHome).visibility = View.GONE
    }

    override fun openOrderStatus(orderId: String, status: Int) {
        // Opens only while state is not saved and the fragment is visible. The 121 passed here is
        // the request code that onActivityResult handles.
        if (isStateSaved.not() && isVisible) {
            if (null != orderStatusFragment && orderStatusFragment!!.isVisible) {
                return
            } else {
                orderStatusFragment = OrderStatusFragment.newInstance(orderId, status, this, 121)
                orderStatusFragment?.setCancelable(false)
                orderStatusFragment?.show(fragmentManager!!, orderStatusFragment?.javaClass!!.simpleName)
            }
        }
    }

    override fun openDepartment(department: Department) {
        baseActivity.addFragment(ProductListFragment.FACTORY.newInstance(department))
    }

    override fun showLoader() {
        super.showLoader()
        view!!.findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayoutDepartments).isRefreshing = false
    }

    companion object {
        /**
         * Shared by every instance of this fragment. It is set through setLastOrderShown, read and
         * lowered in onHiddenChanged, and lowered on request 112.
         */
        private var lastOrderShown = false
        fun setLastOrderShown(shown:Boolean){
            lastOrderShown = shown
        }
    }
}
