package app

import android.view.View
import android.widget.TextView
import app.departments.presenter.DepartmentsFragment
import app.norrolin.NorroLinFragment
import app.orders.recent.RecentOrdersFragment
import app.ui.storedetail.StoreDetailFragment
import app.usecase.CartUseCase
import com.grocery.app.fragments.profile.ProfileSettingsFragment
import com.taltelin.orderahead.R
import com.taltelin.orderahead.activities.cart.CartActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf

/** The main screen: the drawer's screens, the cart bar. */
class MainScreenTest : ShopTest() {

    @Test
    fun theDrawerOpensItsScreensAndTheCartBarOpensTheCart() {
        // One line with quantity 2, so the cart badge reads "2", not the number of lines.
        graph.getCartRepository().execute(CartUseCase.CartActionWrapper(CartUseCase.AddItem(cartLines("dep-deli-prepared", 2).first())))
        val main = openMain()
        assertEquals(View.VISIBLE, main.findViewById<View>(R.id.cart_container).visibility)
        assertEquals("2", main.findViewById<TextView>(R.id.cart_count).text.toString())

        // Home comes last because the main screen opens on it. Checked first, it would pass before
        // the drawer did anything.
        for ((item, screen) in listOf(
            R.id.m_drawer_store to StoreDetailFragment::class, R.id.m_drawer_recent_orders to RecentOrdersFragment::class,
            R.id.m_drawer_fresh_deals to NorroLinFragment::class, R.id.m_account to ProfileSettingsFragment::class,
            R.id.m_drawer_home to DepartmentsFragment::class
        )) {
            Screen.drawer(main, item)
            AppHost.settle { screen.isInstance(main.currentFragment) }
            // The message names the screen that was not reached.
            assertTrue("${screen.simpleName} on screen", screen.isInstance(main.currentFragment))
        }

        main.findViewById<View>(R.id.bottom_bar).performClick()
        // This takes the queued intent, so no other start is expected before it.
        val cart = shadowOf(main).nextStartedActivityForResult
        assertEquals(CartActivity::class.java.name, cart.intent.component!!.className)
        // 113 is the code under which results come back from the cart. OrderConfirmationTest
        // delivers orders by that route.
        assertEquals(113, cart.requestCode)
    }
}
