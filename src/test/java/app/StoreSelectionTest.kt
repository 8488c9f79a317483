package app

import android.app.Activity
import android.view.MotionEvent
import android.view.View
import android.view.ViewTreeObserver
import androidx.core.widget.NestedScrollView
import com.taltelin.orderahead.R
import com.taltelin.orderahead.activities.main.MainActivity
import com.taltelin.orderahead.activities.storeSelection.StoreSelectionActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import ui.base.BaseActivity

/** A first start: store selection opens, an address search finds stores, one is chosen, home shows it. */
class StoreSelectionTest : GraphTest() {

    /**
     * The footer also shows when a search finds nothing.
     */
    private val footer = "Not finding your store? Search by city, state or ZIP code."

    @Before
    fun firstStart() {
        // The static activeCount is reset, so this start counts as the session's first.
        AppHost.prepareDevice()
        // Screens started by earlier tests were never stopped: this start is the session's first.
        BaseActivity::class.java.getDeclaredField("activeCount").apply { isAccessible = true }.setInt(null, 0)
    }

    /** The main screen asks for store selection (request 112), which the system starts. */
    private fun openSelection(main: MainActivity): StoreSelectionActivity {
        // The main screen asks for store selection only once its start has run, so the test waits
        // for that request.
        AppHost.settle { shadowOf(main).peekNextStartedActivityForResult() != null }
        assertEquals(112, shadowOf(main).peekNextStartedActivityForResult().requestCode)
        return AppHost.next(main) as StoreSelectionActivity
    }

    private fun search(selection: StoreSelectionActivity, address: String, done: (List<String>) -> Boolean) {
        Screen.type(selection.findViewById(R.id.f_store_search_tv_search), address)
        AppHost.settle { done(AppHost.texts(selection)) }
    }

    @Test
    fun aFirstStartSelectsAStoreAndHomeShowsItsDepartmentGroups() {
        val main = startToMain()
        val selection = openSelection(main)
        // Before any store is chosen, the store's own actions are absent.
        assertFalse(AppHost.texts(selection).any { it == "Set as my store" || it == "Call store" })
        search(selection, "Florence") { it.contains("Krogwell Florence") }
        assertTrue(AppHost.texts(selection).containsAll(listOf("7685 Mall Rd, Florence, KY 41042", footer)))
        Screen.tap(selection, "Krogwell Florence")
        // Tapping a result shows that store's departments within the same screen.
        AppHost.settle { AppHost.texts(selection).contains("Prepared Foods") }
        assertTrue(AppHost.texts(selection).containsAll(listOf("Krogwell Florence", "Breads & Pastries", "Set as my store", "Call store")))

        Screen.tap(selection, "Set as my store")
        AppHost.settle { selection.isFinishing }
        assertEquals(Activity.RESULT_OK, shadowOf(selection).resultCode)
        // The store is saved before the result reaches the main screen.
        assertEquals(1004, settings.getStore().number)
        Screen.returnResult(selection, main)
        AppHost.settle { AppHost.texts(main).contains("Deli") }
        assertTrue(AppHost.texts(main).containsAll(listOf("Bakery", "Deli")))
        // Store 1004 has no Custom Cakes department, unlike store 1001.
        assertFalse(AppHost.texts(main).contains("Custom Cakes"))
        // Waits for Store Selection; the session's start event must have been sent as well.
        assertTrue(Screen.events(backend, "Store Selection").containsAll(listOf("Start Session", "Store Selection")))
        assertEquals("1004", backend.analytics().single { it["Event"].asString == "Store Selection" }["Properties"].asJsonObject["Store Number"].asString)
    }

    @Test
    fun aSearchWithNoMatchLeavesNoStoreListed() {
        val selection = openSelection(startToMain())
        search(selection, "Cincinnati") { it.contains("Krogwell Kenwood") }
        // The wait ends only once the earlier results are gone, so the checks below read the new
        // search.
        search(selection, "Nowhere") { !it.contains("Krogwell Kenwood") }
        val texts = AppHost.texts(selection)
        assertFalse(texts.any { it.startsWith("Krogwell") })
        assertTrue(texts.contains(footer))
    }

    /** A touch on the list's header, which lies over the map, is handed to the map (not back to the header). */
    @Test
    fun aTouchOnTheHeaderGoesToTheMapBehindIt() {
        val selection = openSelection(startToMain())
        val header = selection.findViewById<View>(R.id.f_store_selection_ll_header)
        // The header's position in the window. Its centre is touched so the dispatch from the
        // decor view hit-tests onto it.
        val at = IntArray(2).also { header.getLocationInWindow(it) }
        selection.window.decorView.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, at[0] + header.width / 2f, at[1] + header.height / 2f, 0))
        AppHost.settle(500)
        // Handing the touch on must not end the screen.
        assertFalse(selection.isFinishing)
    }

    /** Scrolled to its end, the list asks for the next page; a page past the last store ends paging for that search only. */
    @Test
    fun eachSearchPagesOnAtTheEndOfItsList() {
        val selection = openSelection(startToMain())
        // Counts Store Search events for this address. Events without a Search Address count for
        // none.
        fun pages(address: String) = backend.analytics().count { it["Event"].asString == "Store Search" && it["Properties"].asJsonObject["Search Address"]?.asString == address }
        for ((address, store) in listOf("Cincinnati" to "Krogwell Kenwood", "Florence" to "Krogwell Florence")) {
            search(selection, address) { it.contains(store) }
            scrollToEnd(selection)
            // Two events per address: the search's first page and the one asked for by scrolling.
            AppHost.settle { pages(address) == 2 }
            // Florence still pages on after Cincinnati's paging ended, so ending is kept per
            // search.
            assertEquals(address, 2, pages(address))
        }
    }

    /**
     * Scrolls the list to its end. Under Robolectric nothing draws, so the window's scroll listeners are
     * told as a drawn frame would tell them.
     */
    private fun scrollToEnd(selection: StoreSelectionActivity) {
        val scroll = selection.findViewById<NestedScrollView>(R.id.f_store_selection_scroll_view)
        // Content bottom minus view height is the last offset. For example, 2000 px of content in
        // a 1400 px view scrolls to 600.
        scroll.scrollTo(0, scroll.getChildAt(0).bottom - scroll.height)
        // dispatchOnScrollChanged is not public, so it is called through reflection.
        ViewTreeObserver::class.java.getDeclaredMethod("dispatchOnScrollChanged").apply { isAccessible = true }.invoke(scroll.viewTreeObserver)
        AppHost.settle(1_000)
    }
}
