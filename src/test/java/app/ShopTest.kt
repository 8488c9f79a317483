package app

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import app.feedback.InfoDialog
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

    @Before
    fun savedStore() {
        AppHost.prepareDevice()
        selectStore(1001)
    }

    /** Taps the row or button that shows [text] in [root], once it shows. */
    protected fun tap(root: View, text: String) {
        AppHost.settle { find(root, text) != null }
        var view = find(root, text) ?: error("No \"$text\" on screen")
        while (!view.isClickable) view = view.parent as View
        view.performClick()
        AppHost.settle(500)
    }

    protected fun tap(activity: Activity, text: String) = tap(activity.window.decorView, text)

    /** The list row (or the view itself outside a list) that shows [text]. */
    protected fun rowOf(root: View, text: String): View {
        var view = find(root, text) ?: error("No \"$text\" on screen")
        while (view.parent is View && view.parent !is RecyclerView) view = view.parent as View
        return view
    }

    private fun find(view: View, text: String): View? = when {
        view.visibility != View.VISIBLE -> null
        view is TextView && view.text.toString() == text -> view
        view is ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { find(view.getChildAt(it), text) }
        else -> null
    }

    /** The fragment on screen once it is of type [T] and has its view. */
    protected inline fun <reified T : Fragment> screen(activity: BaseActivity): T {
        AppHost.settle { (activity.currentFragment as? T)?.view != null }
        return activity.currentFragment as T
    }

    /** Taps a department on home and waits for its products. */
    protected fun openDepartment(main: MainActivity, name: String): ProductListFragment {
        tap(main, name)
        val list = screen<ProductListFragment>(main)
        AppHost.settle { products(list).adapter!!.itemCount > 0 }
        return list
    }

    protected fun products(list: ProductListFragment): RecyclerView = list.requireView().findViewById(R.id.productListRV)

    /** Scrolls a department's products to their last row, "Request a product", and taps it. */
    protected fun requestFromList(main: MainActivity): InfoDialog {
        val rows = products(screen<ProductListFragment>(main))
        rows.scrollToPosition(rows.adapter!!.itemCount - 1)
        tap(main, "Request a product")
        return requestForm(main)
    }

    protected fun requestForm(activity: FragmentActivity): InfoDialog {
        AppHost.settle { (activity.supportFragmentManager.findFragmentByTag(InfoDialog::class.java.name) as? InfoDialog)?.view != null }
        return activity.supportFragmentManager.findFragmentByTag(InfoDialog::class.java.name) as InfoDialog
    }

    /** Opens search with the main screen's toolbar action (request 114). */
    protected fun openSearch(main: MainActivity): SearchActivity {
        main.findViewById<Toolbar>(R.id.v_main_toolbar).menu.performIdentifierAction(R.id.m_search, 0)
        assertEquals(114, shadowOf(main).peekNextStartedActivityForResult().requestCode)
        return AppHost.next(main) as SearchActivity
    }

    /** Types a query into the search bar and lets the search run. */
    protected fun type(search: SearchActivity, query: String) {
        search.searchBar.text = query
        AppHost.settle(2_000)
    }
}
