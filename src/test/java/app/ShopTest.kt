package app

import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import app.feedback.RequestProductDialog
import app.ui.productlist.ProductListFragment
import com.taltelin.orderahead.R
import com.taltelin.orderahead.activities.main.MainActivity
import com.taltelin.orderahead.activities.search.SearchActivity
import org.junit.Assert.assertEquals
import org.junit.Before
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import ui.base.BaseActivity

/** The shop's jobs, run from the main screen with store 1001 saved, through the screens' own views. */
@Config(qualifiers = "w360dp-h1400dp")
abstract class ShopTest : GraphTest() {

    /**
     * Every test starts with the device prepared and store 1001 saved before any screen opens.
     */
    @Before
    fun savedStore() {
        AppHost.prepareDevice()
        selectStore(1001)
    }

    /** The fragment on screen once it is of type [T] and has its view. */
    protected inline fun <reified T : Fragment> screen(activity: BaseActivity): T {
        // Waits until the fragment is a T and has its view. If the wait ends early, the cast on
        // the next line throws.
        AppHost.settle { (activity.currentFragment as? T)?.view != null }
        return activity.currentFragment as T
    }

    /** Taps a department on home and waits for its products. */
    protected fun openDepartment(main: MainActivity, name: String): ProductListFragment {
        Screen.tap(main, name)
        val list = screen<ProductListFragment>(main)
        // The list's view exists before its products arrive.
        AppHost.settle { products(list).adapter!!.itemCount > 0 }
        return list
    }

    protected fun products(list: ProductListFragment): RecyclerView = list.requireView().findViewById(R.id.productListRV)

    /** Scrolls a department's products to their last row, "Request a product", and taps it. */
    protected fun requestFromList(main: MainActivity): RequestProductDialog {
        val rows = products(screen<ProductListFragment>(main))
        // Rows off screen are not bound and hold no text to find, so the last row is scrolled in
        // first.
        rows.scrollToPosition(rows.adapter!!.itemCount - 1)
        Screen.tap(main, "Request a product")
        return requestForm(main)
    }

    protected fun requestForm(activity: FragmentActivity): RequestProductDialog {
        // The dialog is found by the tag that matches its class name.
        AppHost.settle { (activity.supportFragmentManager.findFragmentByTag(RequestProductDialog::class.java.name) as? RequestProductDialog)?.view != null }
        return activity.supportFragmentManager.findFragmentByTag(RequestProductDialog::class.java.name) as RequestProductDialog
    }

    /** Opens search with the main screen's toolbar action (request 114). */
    protected fun openSearch(main: MainActivity): SearchActivity {
        main.findViewById<Toolbar>(R.id.v_main_toolbar).menu.performIdentifierAction(R.id.m_search, 0)
        // Peeking leaves the started intent queued for AppHost.next.
        assertEquals(114, shadowOf(main).peekNextStartedActivityForResult().requestCode)
        return AppHost.next(main) as SearchActivity
    }

    /** Types a query into the search bar and lets the search run. */
    protected fun type(search: SearchActivity, query: String) {
        search.searchBar.text = query
        // The wait spans the pause before the search starts and its answer.
        AppHost.settle(2_000)
    }
}
