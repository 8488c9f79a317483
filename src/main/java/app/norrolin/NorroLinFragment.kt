/*
 * Hosts the deals-by-department screen and shows the presenter's department items in a two-column
 * grid. It builds its presenter through a Dagger component that receives this fragment, then
 * starts it. Taps on a card or on the see-all button go to the presenter. The presenter answers
 * through the NorroLinView methods below by filling the grid, opening another deals fragment or
 * showing the empty state. Toolbar title and cart icon are set again whenever the hidden state
 * changes.
 */
package app.norrolin

import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.TextView
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.norrolin.di.DaggerNorroLinComponent
import app.norrolin.di.ViewContainer
import com.taltelin.orderahead.R
import com.taltelin.orderahead.core.TaltelinApp
import com.taltelin.orderahead.domain.models.NorroLinItem
import app.ui.BaseFragment
import app.ui.CartIconHost
import app.ui.ItemClickListener

class NorroLinFragment : BaseFragment(), NorroLinView {

    private lateinit var presenter: NorroLinPresenter
    private lateinit var adapter: NorroLinAdapter

    override fun getLayoutId(): Int {
        return R.layout.f_fresh_deals
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        toolbar.title = getString(R.string.f_fresh_deals_title)
        (activity as? CartIconHost)?.setCartVisible(true)

        // Builds the component from the app-wide data component and a ViewContainer around this
        // fragment, then asks it for the presenter.
        presenter = DaggerNorroLinComponent.builder()
                .dataComponent(TaltelinApp.dataComponent)
                .viewContainer(ViewContainer(this))
                .build()
                .getPresenter()
        presenter.start()

        adapter = NorroLinAdapter()
        view.findViewById<RecyclerView>(R.id.norrolin_rv_list).layoutManager = GridLayoutManager(context, 2)
        view.findViewById<RecyclerView>(R.id.norrolin_rv_list).isNestedScrollingEnabled = false
        view.findViewById<RecyclerView>(R.id.norrolin_rv_list).adapter = adapter

        // Must follow the adapter assignment, because setupListeners sets the adapter's click
        // listener.
        setupListeners()

    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        (activity as? CartIconHost)?.setCartVisible(true)
        toolbar.title = getString(R.string.f_fresh_deals_title)
    }

    override fun onDestroyView() {
        // The presenter is torn down before the base class destroys the view.
        presenter.onDestroy()
        super.onDestroyView()
    }

    companion object {
        fun newInstance(): NorroLinFragment = NorroLinFragment()
    }

    private fun setupListeners() {
        adapter.itemClickListener = object : ItemClickListener<NorroLinItem> {
            override fun onItemClick(position: Int, item: NorroLinItem) {
                presenter.onDealSelected(item)
            }
        }
        requireView().findViewById<Button>(R.id.norrolin_btn_view).setOnClickListener { presenter.showAllDeals() }
    }

    override fun showDealsWithCount(norroLinItems: List<NorroLinItem>, count: Int) {
        requireView().findViewById<NestedScrollView>(R.id.norrolin_nsv_scroll).visibility = View.VISIBLE
        requireView().findViewById<Button>(R.id.norrolin_btn_view).visibility = View.VISIBLE
        // The count shown is the total the presenter passes, which can exceed the number of
        // products shown in the grid.
        requireView().findViewById<Button>(R.id.norrolin_btn_view).text = context!!.getString(R.string.f_fresh_deals_btn_see_all, count).toString()
        adapter.setItems(norroLinItems)
    }

    override fun showDeals(norroLinItems: List<NorroLinItem>){
        // Opens a different fragment class with the same simple name, from the ui subpackage, for
        // the given items.
        baseActivity.addFragment(app.norrolin.ui.NorroLinFragment.newInstance(norroLinItems))
    }

    override fun showEmptyState() {
        requireView().findViewById<NestedScrollView>(R.id.norrolin_nsv_scroll).visibility = View.GONE
        requireView().findViewById<Button>(R.id.norrolin_btn_view).visibility = View.GONE
        requireView().findViewById<TextView>(R.id.tv_empty_state).visibility = View.VISIBLE
    }
}
