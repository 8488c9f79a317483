package app

import android.view.View
import android.widget.TextView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import app.departments.presenter.DepartmentsFragment
import com.taltelin.orderahead.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

/** Home: the store's department groups, and the banner of the last order placed. */
class HomeTest : ShopTest() {

    @Test
    fun departmentGroupsShowTheirDepartmentsAndTheBannerFollowsTheLastOrder() {
        // At 17:00 the bread department is past its cut-off, and the order gets the first slot
        // from that time.
        at(17)
        // The order is placed before the main screen opens, so the banner has a last order to
        // show.
        val placed = order(guest, cartLines("dep-deli-prepared").take(1)).single()
        val main = openMain()
        val home = screen<DepartmentsFragment>(main)
        val page = home.requireView()
        assertTrue(AppHost.texts(main).containsAll(listOf("Bakery", "Custom Cakes", "Deli", "Floral")))
        // At 17:00 breads are past their cut-off; cakes take 24 hours to prepare.
        for ((department, prepTime, closed) in listOf(
            Triple("Breads & Pastries", "2 - 3 hour", View.VISIBLE), Triple("Prepared Foods", "45 - 60 mins", View.GONE),
            Triple("Celebration Cakes", "24 hour prep time", View.GONE)
        )) {
            // The loop checks each card's preparation time, and whether its unavailable overlay
            // shows, only for departments that are closed.
            val card = Screen.row(page, department)
            assertEquals(prepTime, card.findViewById<TextView>(R.id.textView24Hours).text.toString())
            assertEquals(department, closed, card.findViewById<View>(R.id.unavailableOverlayView).visibility)
        }

        val banner = page.findViewById<View>(R.id.lastOrderStatusLayoutHome)
        val status = banner.findViewById<View>(R.id.statusCard)
        // settle may return without its condition holding, so the assert below checks it again.
        AppHost.settle { status.contentDescription == "Order ${placed.number}: Placed" }
        assertEquals("Order ${placed.number}: Placed", status.contentDescription)
        assertEquals("Order #${placed.number}", banner.findViewById<TextView>(R.id.orderNumberText).text.toString())
        // Status 2 shows Received and 3 shows Confirmed. Each one is seen only after a pull
        // refresh.
        for ((code, word) in listOf(2 to "Received", 3 to "Confirmed")) {
            backend.setOrderStatus(placed.id, code)
            pull(page)
            AppHost.settle { status.contentDescription == "Order ${placed.number}: $word" }
            assertEquals("Order ${placed.number}: $word", status.contentDescription)
        }
        // Status 4 ends tracking, so the banner is hidden rather than given a new word.
        backend.setOrderStatus(placed.id, 4)
        pull(page)
        AppHost.settle { banner.visibility == View.GONE }
        assertEquals(View.GONE, banner.visibility)
    }

    /**
     * Pulls the department list down to refresh it. Under Robolectric nothing draws, so the pull's
     * closing animation never ends: the layout's refresh listener is called as that end would.
     */
    private fun pull(page: View) {
        val layout = page.findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayoutDepartments)
        // Reflection on a private field. If the library renames it, getDeclaredField throws
        // NoSuchFieldException.
        val listener = SwipeRefreshLayout::class.java.getDeclaredField("mListener").apply { isAccessible = true }.get(layout)
        (listener as SwipeRefreshLayout.OnRefreshListener).onRefresh()
        AppHost.settle(1_000)
    }
}
