/*
 * Shows search results for the text typed into the host SearchActivity's search bar. Each text
 * change cancels any pending search. While the fragment is visible, it stores the trimmed text and
 * posts a runnable 260 ms later, so only the last edit in a burst reaches the presenter. The
 * presenter is built through SearchComponent in onViewCreated and calls back into the SearchView
 * methods here, which toggle the results scroll view, the empty-state group, both lists with their
 * count labels, and the request button. List and button clicks are forwarded to the presenter, and
 * detail screens are added through the base activity.
 */
package app.search.ui

import android.os.Bundle
import android.os.Handler
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import androidx.constraintlayout.widget.Group
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.cake.builder.CakeBuilderFragment
import app.cake.builder.ProductDetailFragment
import app.feedback.RequestProductDialog
import app.ui.BaseFragment
import app.ui.CartIconHost
import app.ui.ItemClickListener
import app.ui.product.state.SearchComponent
import app.ui.product.state.ViewHolderWrapper
import app.ui.productlist.ProductListFragment
import com.taltelin.orderahead.R
import com.taltelin.orderahead.activities.search.SearchActivity
import com.taltelin.orderahead.core.TaltelinApp
import com.taltelin.orderahead.domain.models.Department
import com.taltelin.orderahead.domain.models.Product
import com.taltelin.orderahead.views.AppButton
import com.taltelin.orderahead.views.AppTextView

class SearchFragment : BaseFragment(), SearchView {

    /**
     * Set in onViewCreated before bindListeners runs, so every listener and view callback can use
     * it, but nothing may read it earlier.
     */
    private lateinit var presenter: SearchPresenter

    private val departmentAdapter = DepartmentAdapter()
    private val productAdapter = ProductListAdapter()
    /**
     * A Handler built without arguments uses the looper of the thread constructing the fragment,
     * so searchRunnable runs on that same thread.
     */
    private val handler = Handler()
    private val searchRunnable: Runnable = Runnable {
        runSearch()
    }
    /**
     * Latest trimmed search text, written by the text watcher and read when searchRunnable fires;
     * it stays null until the first edit.
     */
    private var query: String? = null

    override fun getLayoutId(): Int {
        return R.layout.f_search
    }

    override fun onStop() {
        setHasOptionsMenu(false)
        super.onStop()
    }

    override fun onDestroy() {
        // Drops a still-pending delayed search so it cannot reach the presenter during or after
        // teardown.
        handler.removeCallbacks(searchRunnable)
        presenter.onDestroy()
        super.onDestroy()
    }

    private fun bindListeners() {
        view?.findViewById<AppButton>(R.id.requestButton)!!
            .setOnClickListener(this::onRequestButtonClick)
        view?.findViewById<AppButton>(R.id.secondRequestButton)!!.setOnClickListener(this::onRequestAltClick)
        departmentAdapter.itemClickListener = object : ItemClickListener<Department> {
            override fun onItemClick(position: Int, item: Department) {
                presenter.onDepartmentClick(item)
            }
        }
        productAdapter.itemClickListener = object : ItemClickListener<Product> {
            override fun onItemClick(position: Int, item: Product) {
                presenter.onProductClick(item)
            }

        }
        (activity as SearchActivity).searchBar.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                // Cancelling first means each keystroke pushes the search back, and only text left
                // unchanged for 260 ms triggers runSearch.
                handler.removeCallbacks(searchRunnable)

                // While the fragment is hidden, edits are ignored and any pending search has
                // already been cancelled.
                if (isHidden) {
                    return
                }

                query = s.toString().trim()
                // For example, typing "cake" quickly posts and cancels three times, and runSearch
                // fires once, 260 ms after the final "e", with query "cake".
                handler.postDelayed(searchRunnable, 260)
            }

        })
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setHasOptionsMenu(true)
    }

    private fun onRequestButtonClick(view: View) {
        presenter.onRequestClick()
    }

    private fun onRequestAltClick(view: View) {
        presenter.onRequestClick()
    }

    private fun runSearch() {
        query?.let { presenter.onQueryChanged(it) }
    }

    override fun showProducts(productList: List<Product>) {
        view?.findViewById<Group>(R.id.emptyStateGroup)!!.visibility = View.GONE
        view?.findViewById<NestedScrollView>(R.id.resultsScrollView)!!.visibility = View.VISIBLE
        view?.findViewById<RecyclerView>(R.id.productsList)!!.visibility = View.VISIBLE
        view?.findViewById<AppTextView>(R.id.productsCount)!!.visibility = View.VISIBLE
        // The count both picks the plural form and fills the format argument, so 1 gives the
        // singular string with 1 in it.
        view?.findViewById<AppTextView>(R.id.productsCount)!!.text =
            context!!.resources.getQuantityString(
                R.plurals.f_search_product_count,
                productList.size,
                productList.size
            )

        // The cast requires the list passed in to be an ArrayList at runtime; any other List
        // implementation throws ClassCastException.
        productAdapter.setItems(productList as ArrayList<Product>)
    }

    override fun showDepartments(departmentList: List<Department>) {
        view?.findViewById<Group>(R.id.emptyStateGroup)!!.visibility = View.GONE
        view?.findViewById<NestedScrollView>(R.id.resultsScrollView)!!.visibility = View.VISIBLE
        view?.findViewById<RecyclerView>(R.id.departmentsList)!!.visibility = View.VISIBLE
        view?.findViewById<AppTextView>(R.id.departmentsCount)!!.visibility = View.VISIBLE
        view?.findViewById<AppTextView>(R.id.departmentsCount)!!.text =
            context!!.resources.getQuantityString(
                R.plurals.f_search_department_count,
                departmentList.size,
                departmentList.size
            )

        departmentAdapter.setItems(departmentList as ArrayList<Department>)
    }

    /**
     * Hiding the scroll view hides both lists at once, whatever their own visibility.
     */
    override fun showEmptyState() {
        view?.findViewById<NestedScrollView>(R.id.resultsScrollView)!!.visibility = View.GONE
        view?.findViewById<Group>(R.id.emptyStateGroup)!!.visibility = View.VISIBLE
    }

    override fun hideResults() {
        view?.findViewById<NestedScrollView>(R.id.resultsScrollView)!!.visibility = View.GONE
        view?.findViewById<Group>(R.id.emptyStateGroup)!!.visibility = View.GONE
    }

    override fun hideProducts() {
        view?.findViewById<RecyclerView>(R.id.productsList)!!.visibility = View.GONE
        view?.findViewById<AppTextView>(R.id.productsCount)!!.visibility = View.GONE
    }

    override fun hideDepartments() {
        view?.findViewById<RecyclerView>(R.id.departmentsList)!!.visibility = View.GONE
        view?.findViewById<AppTextView>(R.id.departmentsCount)!!.visibility = View.GONE
    }

    override fun showRequestButton() {
        view?.findViewById<AppButton>(R.id.requestButton)!!.visibility = View.VISIBLE
        view?.findViewById<AppTextView>(R.id.requestText)!!.visibility = View.VISIBLE
    }

    override fun hideRequestButton() {
        view?.findViewById<AppButton>(R.id.requestButton)!!.visibility = View.VISIBLE
        view?.findViewById<AppTextView>(R.id.requestText)!!.visibility = View.GONE
    }

    override fun showProductDetail(product: Product) {
        // Cake builder products open the builder screen, and all others open the product detail
        // with "Search" as the second argument.
        if (product.isCakeBuilder) {
            baseActivity.addFragment(CakeBuilderFragment.factory.newInstance(product))
        } else {
            baseActivity.addFragment(
                ProductDetailFragment.newInstance(
                    product,
                    "Search"
                )
            )
        }
    }

    /**
     * The cart is made visible on every call when the activity hosts one, and the activity's
     * container is shown exactly when menuVisible is false.
     */
    override fun setMenuVisibility(menuVisible: Boolean) {
        super.setMenuVisibility(menuVisible)

        if (activity is CartIconHost) {
            (activity as CartIconHost).setCartVisible(true)
        }
        if (menuVisible) {
            (activity as SearchActivity).setContainerVisible(false)
        } else {
            (activity as SearchActivity).setContainerVisible(true)
        }
    }

    // Back on the search list (e.g. from a product's detail, which hides the cart button), the
    // search bar, the cart button and its badge come back.
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (!hidden) setMenuVisibility(false)
    }

    override fun showDepartmentDetail(department: Department) {
        baseActivity.addFragment(ProductListFragment.FACTORY.newInstance(department))
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        (activity as SearchActivity).setContainerVisible(true)

        if (activity is CartIconHost) {
            (activity as CartIconHost).setCartVisible(true)
        }

        // Departments scroll horizontally, while products use LinearLayoutManager's default
        // vertical orientation.
        this.view?.findViewById<RecyclerView>(R.id.departmentsList)!!.layoutManager =
            LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        this.view?.findViewById<RecyclerView>(R.id.departmentsList)!!.adapter = departmentAdapter
        this.view?.findViewById<RecyclerView>(R.id.productsList)!!.layoutManager =
            LinearLayoutManager(context)
        this.view?.findViewById<RecyclerView>(R.id.productsList)!!.adapter = productAdapter

        // ViewHolderWrapper(this) supplies this fragment as the presenter's SearchView, so results
        // come back to the show and hide methods here.
        presenter = SearchComponent.builder()
            .appComponent(TaltelinApp.dataComponent)
            .viewHolderWrapper(ViewHolderWrapper(this))
            .build()
            .presenter()

        presenter.start()

        // Listeners are bound last because their callbacks call presenter, which is only assigned
        // just above.
        bindListeners()
    }

    override fun showRequestDialog() {
        val requestDialog = RequestProductDialog()
        // The dialog is tagged with its class name in the fragment manager.
        requestDialog.show(requireFragmentManager(), RequestProductDialog::class.java.name)
    }
}
