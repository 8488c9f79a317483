package app

import android.app.Activity
import android.view.View
import com.google.android.material.navigation.NavigationView
import com.taltelin.orderahead.R
import com.taltelin.orderahead.activities.cart.CartActivity
import com.taltelin.orderahead.activities.main.MainActivity
import org.robolectric.Shadows.shadowOf

/** What a customer does on the main screen: the drawer, the cart bar, and results coming back. */
object MainScreen {

    /** Picks a drawer entry; the main screen opens it once the drawer has closed. */
    fun openFromDrawer(main: MainActivity, item: Int) {
        main.findViewById<NavigationView>(R.id.navigation_view).menu.performIdentifierAction(item, 0)
        AppHost.settle(1_000)
    }

    /** Taps the cart bar and opens the cart it asks for (request 113). */
    fun openCart(main: MainActivity): CartActivity {
        main.findViewById<View>(R.id.bottom_bar).performClick()
        val cart = AppHost.next(main) as CartActivity
        AppHost.settle(2_000)
        return cart
    }

    /** Hands the result [from] finished with back to the activity that started it. */
    fun returnResult(from: Activity, to: Activity) {
        shadowOf(to).receiveResult(from.intent, shadowOf(from).resultCode, shadowOf(from).resultIntent)
        AppHost.settle(1_000)
    }
}
