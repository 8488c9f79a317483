/*
 * Shows one department's products as a vertical list, with a row of category tabs above it, and
 * turns presenter callbacks into view changes. The department comes from the fragment arguments
 * and goes to a presenter built in onViewCreated. Tabs and list stay in step in both directions: a
 * tab the user taps asks the presenter to scroll the list, and when a scroll is dragged or
 * settles, the first visible position goes back to the presenter. The presenter then calls
 * setQuantity or scrollToPosition. Clicks on a product lead back to the presenter, which calls
 * showProduct to open the matching detail screen.
 */
package app.ui.productlist

import android.content.Context
import android.graphics.Typeface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.LinearSmoothScroller
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.tabs.TabLayout
import com.taltelin.orderahead.R
import com.taltelin.orderahead.activities.main.MainActivity
import com.taltelin.orderahead.core.TaltelinApp
import app.feedback.RequestProductDialog
import com.taltelin.orderahead.domain.models.Category
import com.taltelin.orderahead.domain.models.Department
import com.taltelin.orderahead.domain.models.Product
import app.ui.BaseFragment
import app.ui.CartIconHost
import app.cake.builder.CakeBuilderFragment
import app.cake.builder.ProductDetailFragment
import app.common.view.ProductListComponent
import app.common.view.ViewWrapper
import com.taltelin.orderahead.views.AppTabLayout
import com.taltelin.orderahead.views.AppImageView
import com.taltelin.orderahead.views.AppTextView

class ProductListFragment : BaseFragment(), ProductListView {

    /**
     * Assigned in onViewCreated, so any listener or view callback that runs before then would fail
     * on the uninitialized lateinit.
     */
    private lateinit var presenter: ProductListPresenter

    private lateinit var productListLayoutManager: LinearLayoutManager
    /**
     * One scroller instance is reused for every programmatic scroll; its target is reset before
     * each start.
     */
    private lateinit var smoothScroller: LinearSmoothScroller
    private val adapter = ProductAdapter()

    override fun getLayoutId(): Int = R.layout.f_product_list

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setHasOptionsMenu(true)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        if (activity is MainActivity) {
            getMainActivity().setBottomBarVisible(true)
        }

        if (activity is CartIconHost) {
            (activity as CartIconHost).setCartVisible(true)
        }

        // Starting with target 0 brings the list to its first row when the view is created.
        this.smoothScroller = TopSmoothScroller(context)
        this.smoothScroller.targetPosition = 0
        this.productListLayoutManager = LinearLayoutManager(context)

        view.findViewById<RecyclerView>(R.id.productListRV).layoutManager = productListLayoutManager
        val dividerDecoration = DividerItemDecoration(context, LinearLayoutManager.VERTICAL)
        // Both non-null assertions throw if the fragment is not attached or the drawable is
        // missing.
        dividerDecoration.setDrawable(ContextCompat.getDrawable(context!!, R.drawable.drw_divider)!!)
        view.findViewById<RecyclerView>(R.id.productListRV).addItemDecoration(dividerDecoration)
        // A second decoration draws the category headers on top of the dividers.
        view.findViewById<RecyclerView>(R.id.productListRV).addItemDecoration(CategoryHeaderAdapter(context!!))
        view.findViewById<RecyclerView>(R.id.productListRV).adapter = adapter

        productListLayoutManager.startSmoothScroll(smoothScroller)

        presenter = ProductListComponent.builder()
            .appComponent(TaltelinApp.dataComponent)
            .viewWrapper(ViewWrapper(this))
            .build()
            .presenter()
        // onAttach runs before setDepartment, so the presenter is attached before it receives the
        // department.
        presenter.onAttach()

        // Get the fragment arguments containing department obj
        val args = arguments
        // Without arguments, or with no value under the key, the presenter never gets a
        // department.
        if (args != null) {
            // The key must match the one written in newInstance(). If it is absent, no department is
            // set on the presenter.
            val department = args.getSerializable("department_obj")
            if (department != null)
                // The cast throws ClassCastException if the stored value is not a Department.
                presenter.setDepartment(department as Department)
        }

        setupListeners()
    }

    private fun setupListeners() {
        // Touches are never consumed here
        requireView().findViewById<RecyclerView>(R.id.productListRV).setOnTouchListener { _, _ -> false }
        requireView().findViewById<AppTabLayout>(R.id.f_product_list_tab_category).setOnuserInitiatedTabListener(object : AppTabLayout.TabSelectedListener {
            override fun onUserInitiatedTabSelected(tab: TabLayout.Tab) {
                // Only tab selections that AppTabLayout reports as user-initiated reach this
                // listener. The tab index is passed to the presenter, which decides which list
                // position to scroll to.
                presenter.scrollProductsToCategory(tab.position)
            }
        })
        adapter.listener = object : ProductAdapter.ProductListener {
                override fun onProductSelected(product: Product) {
                    presenter.onProductSelected(product)
                 }

                 override fun onRequestSelected() {
                       presenter.onRequestProductsTapped()
                 }
             }
         requireView().findViewById<RecyclerView>(R.id.productListRV).addOnScrollListener(object : RecyclerView.OnScrollListener() {

             override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                 super.onScrollStateChanged(recyclerView, newState)
                 // Keep the selected category tab in sync with the list position
                 if (newState == RecyclerView.SCROLL_STATE_DRAGGING || newState == RecyclerView.SCROLL_STATE_IDLE) {
                    // During a fling, only the DRAGGING and IDLE states trigger this, so the tab
                    // catches up once the list comes to rest. findFirstVisibleItemPosition can
                    // return NO_POSITION (-1) on an empty list, and that value is passed on as it
                    // is.
                    val position = (recyclerView.layoutManager as LinearLayoutManager).findFirstVisibleItemPosition()
                    presenter.selectCategoryForProduct(position)
                 }
             }
         })

         // This listener only styles the tabs. onTabSelected and onTabUnselected fire for both
         // user and programmatic selection, so the previous tab is always unhighlighted when
         // another one is selected.
         requireView().findViewById<AppTabLayout>(R.id.f_product_list_tab_category).addOnTabSelectedListener(object : TabLayout.BaseOnTabSelectedListener<TabLayout.Tab> {
             override fun onTabSelected(tab: TabLayout.Tab) {
                // Tabs without a custom view are skipped. The tabs added in showCategories always
                // have one.
                tab.customView?.let {
                                     highlightTab(it)
                                    }

             }

             override fun onTabUnselected(tab: TabLayout.Tab) {
                 tab.customView?.let {
                                          unhighlightTab(it)
                                        }
             }

             override fun onTabReselected(tab: TabLayout.Tab) {

             }
         })
    }

    private fun highlightTab(tabView: View) {
        tabView.findViewById<View>(R.id.tab_indicator).visibility = View.VISIBLE
        tabView.findViewById<AppTextView>(R.id.tab_name_tv).setTextColor(ContextCompat.getColor(context!!, R.color.colorPrimary))
        tabView.findViewById<AppTextView>(R.id.tab_name_tv).setTypeface(null, Typeface.BOLD)
    }

    private fun unhighlightTab(tabView: View) {
        // INVISIBLE rather than GONE keeps the indicator's space, so tab sizes do not change when
        // the highlight moves.
        tabView.findViewById<View>(R.id.tab_indicator).visibility = View.INVISIBLE
        tabView.findViewById<AppTextView>(R.id.tab_name_tv).setTextColor(ContextCompat.getColor(context!!, R.color.text_black))
        tabView.findViewById<AppTextView>(R.id.tab_name_tv).setTypeface(null, Typeface.NORMAL)
    }

    override fun onDestroyView() {
        // The presenter is released before the view goes away, so it is not left pointing at a
        // destroyed view.
        presenter.onDestroy()
        super.onDestroyView()
    }

    override fun onDestroy() {
        setHasOptionsMenu(false)
        super.onDestroy()
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)

        // Only update bottom bar if MainActivity
        if (activity is MainActivity) {
            // The bottom bar follows the hidden state, while the cart icon is set visible whether
            // the fragment is hidden or shown.
            getMainActivity().setBottomBarVisible(!hidden)
        }
        if (activity is CartIconHost) {
            (activity as CartIconHost).setCartVisible(true)
        }
        // The presenter is told the new hidden value after the host views are updated.
        presenter.onToolbarStateChanged(hidden)
    }

    override fun showError(departmentName: String) {
        // The given string becomes the action bar title.
        requireActionBar().setTitle(departmentName)
    }

    override fun showTitle(preparationTime: String) {
        requireView().findViewById<TextView>(R.id.titleTV).setText(preparationTime)
    }

    override fun showAlert(departmentOpenTime: String, departmentCloseTime: String) {
        // Formats the open and close times into one string. This and the three visibility changes
        // below are the exact reverse of showRetry.
        requireView().findViewById<TextView>(R.id.alertTextTV).setText(context!!.getString(R.string.f_product_list_tv_available_time, departmentOpenTime, departmentCloseTime))
        requireView().findViewById<TextView>(R.id.titleTV).visibility = View.GONE
        requireView().findViewById<LinearLayout>(R.id.availabilityOpenCloseLL).visibility = View.VISIBLE
        requireView().findViewById<ImageView>(R.id.tempImg).visibility = View.VISIBLE
    }

    override fun showUrl(bannerImage: String) {
        requireView().findViewById<AppImageView>(R.id.deptBannerIV).loadImage(bannerImage)
    }

    override fun showLoading() {
        // Fills the same two text views with fixed 24-hour strings instead of times.
        requireView().findViewById<TextView>(R.id.alertTextTV).setText(context!!.getString(R.string.f_product_list_tv_available_time_24_hours))
        requireView().findViewById<TextView>(R.id.titleTV).setText(getString(R.string.f_product_list_tv_availability_duration_24_hours))
    }

    override fun showRequestProductDialog() {
        // The dialog's class name is the transaction tag. fragmentManager!! throws if the fragment
        // is detached.
        RequestProductDialog.newInstance().show(fragmentManager!!, RequestProductDialog::class.java.name)
    }

    override fun showRetry() {
        requireView().findViewById<TextView>(R.id.titleTV).visibility = View.VISIBLE
        requireView().findViewById<LinearLayout>(R.id.availabilityOpenCloseLL).visibility = View.GONE
        requireView().findViewById<ImageView>(R.id.tempImg).visibility = View.GONE
    }

    override fun showProduct(product: Product) {
        // isCakeBuilder decides which screen opens. Every other product opens the detail screen
        // with the fixed "Browsing" string.
        if (product.isCakeBuilder)
            baseActivity.addFragment(CakeBuilderFragment.newInstance(product))
        else
            baseActivity.addFragment(ProductDetailFragment.newInstance(product, "Browsing"))
    }

    override fun showCategories(categories: List<Category>) {
        requireView().findViewById<AppTabLayout>(R.id.f_product_list_tab_category).visibility = View.VISIBLE
        requireView().findViewById<View>(R.id.tabsContainer).visibility = View.VISIBLE
        // Clearing the old tabs first means a repeated call replaces the tabs rather than adding
        // to them.
        requireView().findViewById<AppTabLayout>(R.id.f_product_list_tab_category).removeAllTabs()

        // Let the toolbar collapse and snap on scroll
        val params = toolbar.layoutParams
        if (params is AppBarLayout.LayoutParams) {
            // Lets the toolbar scroll off, stop at its collapsed height and snap fully open or
            // closed. showEmpty later replaces these flags.
            params.scrollFlags = AppBarLayout.LayoutParams.SCROLL_FLAG_SCROLL or
                    AppBarLayout.LayoutParams.SCROLL_FLAG_EXIT_UNTIL_COLLAPSED or
                    AppBarLayout.LayoutParams.SCROLL_FLAG_SNAP
            toolbar.layoutParams = params
        }

        for (category in categories) {
            // Inflating with attachToRoot false returns the tab view itself. The tab layout only
            // serves for layout parameters.
            val tab = LayoutInflater.from(context!!).inflate(R.layout.v_product_list_custom_tab, requireView().findViewById<AppTabLayout>(R.id.f_product_list_tab_category), false)

            // Customize name of tab
            tab.findViewById<AppTextView>(R.id.tab_name_tv).text = category.name
            requireView().findViewById<AppTabLayout>(R.id.f_product_list_tab_category).addTab(requireView().findViewById<AppTabLayout>(R.id.f_product_list_tab_category).newTab().setCustomView(tab))
        }

        // The first tab is highlighted directly. If categories is empty, getTabAt(0) returns null
        // and nothing is highlighted.
        requireView().findViewById<AppTabLayout>(R.id.f_product_list_tab_category).getTabAt(0)?.customView?.let { highlightTab(it) }
    }

    override fun setQuantity(position: Int) {
        // Highlights the target tab at once. Calling select() only when the index differs prevents
        // a re-selection, and a real change also fires onTabSelected and onTabUnselected, so the
        // old tab loses its highlight. An out-of-range index does nothing.
        requireView().findViewById<AppTabLayout>(R.id.f_product_list_tab_category).getTabAt(position)?.customView?.let {
            highlightTab(it)
        }
        if(requireView().findViewById<AppTabLayout>(R.id.f_product_list_tab_category).selectedTabPosition != position)
        requireView().findViewById<AppTabLayout>(R.id.f_product_list_tab_category).getTabAt(position)?.select();
    }

    override fun scrollToPosition(position: Int) {
        // With SNAP_TO_START, the item at position ends up at the top of the list. For example,
        // position 12 scrolls until row 12 is the first one visible.
        smoothScroller.setTargetPosition(position)
        productListLayoutManager.startSmoothScroll(smoothScroller)
    }

    override fun showEmpty() {
        requireView().findViewById<AppTabLayout>(R.id.f_product_list_tab_category).visibility = View.GONE
        requireView().findViewById<View>(R.id.tabsContainer).visibility = View.GONE
        requireView().findViewById<View>(R.id.emptyView).visibility = View.VISIBLE
        // Hides the list and tabs and shows only the empty view. showProducts reverses the list
        // and empty view, but not the tabs.
        requireView().findViewById<RecyclerView>(R.id.productListRV).visibility = View.GONE

        val params = toolbar.layoutParams
        if (params is AppBarLayout.LayoutParams) {
            // Replaces the collapsing flags with ENTER_ALWAYS alone, so the toolbar no longer
            // collapses and snaps while the list is empty.
            params.scrollFlags = AppBarLayout.LayoutParams.SCROLL_FLAG_ENTER_ALWAYS
            toolbar.layoutParams = params
        }
    }

    override fun showProducts(products: List<Product>) {
        requireView().findViewById<View>(R.id.emptyView).visibility = View.GONE
        requireView().findViewById<RecyclerView>(R.id.productListRV).visibility = View.VISIBLE
        // The adapter wants a MutableList, so the list is cast rather than copied.
        adapter.setProducts(products as MutableList<Product>)
    }

    // Aligns the target item with the top of the list
    private class TopSmoothScroller(context: Context?) : LinearSmoothScroller(context) {
        override fun getVerticalSnapPreference(): Int {
            // SNAP_TO_START aligns the target row's top edge with the list's top edge, whatever
            // the scroll direction.
            return SNAP_TO_START
        }
    }

    private class CategoryHeaderAdapter(context: Context) : SectionHeaderDecoration<Product>(context) {
        override fun getHeaderLayoutId(): Int {
            return R.layout.r_products_header
        }

        override fun bindHeader(view: View, item: Product) {
            // The header text is the category name of the product that bindHeader receives.
            view.findViewById<AppTextView>(R.id.categoryHeaderTV).text = item.category.name
        }
    }

    companion object FACTORY {
        fun newInstance(department: Department): ProductListFragment {
            val fragment = ProductListFragment()
            val args = Bundle()
            // This key must match the one read in onViewCreated. Department has to be Serializable
            // to be stored this way.
            args.putSerializable("department_obj", department)
            fragment.arguments = args
            return fragment
        }
    }
}
