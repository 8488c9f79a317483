/*
 * Screen that lists products grouped by department. It receives its items through fragment
 * arguments and hands them to a NorroLinPresenter that decides what the view shows. In
 * onViewCreated it wires the RecyclerView to a DepartmentAdapter, builds the presenter through a
 * Dagger component, then calls start and loadItems. The presenter calls back through the
 * NorroLinView methods to fill the list, set the toolbar title and open a product. Product taps
 * flow from the nested adapters through selectListener to the presenter.
 */
package app.norrolin.ui

import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.cake.builder.CakeBuilderFragment
import app.cake.builder.ProductDetailFragment
import app.department.holder.DaggerDepartmentHolderComponent
import app.department.holder.ViewWrapper
import app.ui.BaseFragment
import app.ui.CartIconHost
import app.ui.ItemClickListener
import com.taltelin.orderahead.R
import com.taltelin.orderahead.core.TaltelinApp
import com.taltelin.orderahead.domain.models.NorroLinItem
import com.taltelin.orderahead.domain.models.Product
import java.io.Serializable

class NorroLinFragment : BaseFragment(), NorroLinView {

    private lateinit var presenter: NorroLinPresenter
    private val adapter = DepartmentAdapter()

    /**
     * Runs after loadItems, so it relies on department holders being created later, when the list
     * lays out, to pick up this listener.
     */
    private fun bindSelectListener() {
        adapter.selectListener = object : ItemClickListener<Product> {
            override fun onItemClick(position: Int, item: Product) {
                presenter.onProductClicked(item)
            }
        }
    }

    override fun showItems(norroLinItems: List<NorroLinItem>) {
        // The list must really be an ArrayList, or the cast throws ClassCastException.
        adapter.setItems(norroLinItems as ArrayList<NorroLinItem>)
    }

    override fun getLayoutId(): Int = R.layout.f_fresh_deals_all

    override fun onDestroyView() {
        // The presenter is told first, while the view still exists, and only then does the base
        // class tear down the view.
        presenter.onDestroy()
        super.onDestroyView()
    }

    override fun setMenuVisibility(menuVisible: Boolean) {
        super.setMenuVisibility(menuVisible)
        (activity as? CartIconHost)?.setCartVisible(true)
        // A pager may call this before onViewCreated has built the presenter (loadItems shows the title).
        if (::presenter.isInitialized) presenter.refreshTitle()
    }

    override fun showTitle(title: String?) {
        // A null title falls back to the default deals string.
        toolbar.apply {
            this.title = title ?: getString(R.string.f_fresh_deals_all_deals)
        }
    }

    override fun openProduct(product: Product) {
        // Cake-builder products open the builder screen, and all others open the product detail
        // screen.
        if (product.isCakeBuilder) {
            baseActivity.addFragment(
                CakeBuilderFragment.newInstance(product)
            )
        } else {
            baseActivity.addFragment(
                ProductDetailFragment.newInstance(product, "Fresh Deals")
            )
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        (activity as? CartIconHost)?.setCartVisible(true)
        (this.view?.findViewById<RecyclerView>(R.id.BTNDepartmentList) as RecyclerView).layoutManager =
            LinearLayoutManager(context)
        (this.view?.findViewById<RecyclerView>(R.id.BTNDepartmentList) as RecyclerView).adapter = adapter
        // The presenter is built here with this fragment as its view, so any presenter call made
        // before this point would hit an uninitialized lateinit.
        presenter =
            DaggerDepartmentHolderComponent.builder().dataComponent(TaltelinApp.dataComponent)
                .viewWrapper(
                    ViewWrapper(this)
                ).build().getState()
        presenter.start()
        // The fragment must be created through newInstance, or the argument lookup fails on the
        // forced non-null arguments.
        presenter.loadItems(arguments!!.getSerializable("EXTRA_FRESH_DEAL") as List<NorroLinItem>)
        bindSelectListener()
    }

    companion object {
        fun newInstance(norroLinItems: List<NorroLinItem>): NorroLinFragment {
            val fragment = NorroLinFragment()
            val bundle = Bundle()
            // The list must be Serializable, or this cast throws.
            bundle.putSerializable("EXTRA_FRESH_DEAL", norroLinItems as Serializable)
            fragment.arguments = bundle
            return fragment
        }
    }
}
