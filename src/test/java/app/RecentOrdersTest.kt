package app

import android.content.Intent
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.departments.presenter.DepartmentsFragment
import app.feature.orderconfirmation.mvp.OrderConfirmationFragment
import com.taltelin.orderahead.R
import com.taltelin.orderahead.activities.cart.CartActivity
import com.taltelin.orderahead.activities.main.MainActivity
import com.taltelin.orderahead.activities.signin.SignInActivity
import com.taltelin.orderahead.domain.models.CartProduct
import org.joda.time.LocalDate
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.io.Serializable

/** Recent orders from the drawer: their items go to the cart, or the order is placed again. */
class RecentOrdersTest : GraphTest() {

    @Before
    fun savedStore() {
        AppHost.prepareDevice()
        at(9)
        selectStore(1001)
    }

    private fun openRecentOrders(): MainActivity {
        val main = openMain()
        Screen.drawer(main, R.id.m_drawer_recent_orders)
        // A guest sees "Sign in" instead of orders, so either text ends the wait.
        AppHost.settle { AppHost.texts(main).any { it.startsWith("Order #") || it == "Sign in" } }
        return main
    }

    @Test
    fun aGuestIsAskedToSignIn() {
        val main = openRecentOrders()
        assertTrue(AppHost.texts(main).containsAll(listOf("No recent orders to show.", "Sign in")))
        main.findViewById<View>(R.id.retryButton).performClick()
        val signIn = shadowOf(main).nextStartedActivityForResult
        assertEquals(SignInActivity::class.java.name, signIn.intent.component!!.className)
        // 111 is the request code that the sign-in screen returns under.
        assertEquals(111, signIn.requestCode)
    }

    @Test
    fun pastItemsGoToTheCartOrTheOrderIsPlacedAgain() {
        signIn()
        val past = order(settings.getCustomer()!!, "p-tray-meat", "p-mac").single()
        val main = openRecentOrders()
        val items = main.findViewById<RecyclerView>(R.id.productList)
        assertTrue(AppHost.texts(main).containsAll(listOf("Order #${past.number}", "Reorder")))

        // Seven taps against a cap of 6, so the last tap is refused.
        repeat(7) {
            Screen.row(items, "Meat & Cheese Tray").findViewById<View>(R.id.productAdd).performClick()
            AppHost.settle(200)
        }
        assertEquals(6, settings.getCartProducts().single().quantity)
        // The refusal is shown in a dialog. It is dismissed so that getLatestDialog finds the
        // reorder dialog next.
        assertTrue(AppHost.texts(main).contains("Maximum quantity is 6"))
        ShadowDialog.getLatestDialog().dismiss()

        main.findViewById<View>(R.id.reorderButton).performClick()
        AppHost.settle { ShadowDialog.getLatestDialog()?.findViewById<View>(R.id.reorderConfirm) != null }
        val reorder = ShadowDialog.getLatestDialog()
        assertTrue(AppHost.visibleTexts(reorder.window!!.decorView).containsAll(listOf(
            LocalDate.now().toString("MMM d, yyyy"), "10:30 AM", "Krogwell Hyde Park")))
        reorder.findViewById<View>(R.id.reorderConfirm).performClick()
        AppHost.settle { main.supportFragmentManager.findFragmentByTag("OrderConfirmationFragment") != null }
        assertTrue(main.supportFragmentManager.findFragmentByTag("OrderConfirmationFragment") is OrderConfirmationFragment)
        assertEquals(2, backend.orders().size)
        assertEquals("10:30 AM", backend.orders().last()["TimeSlot"].asString)
        // After placing the reorder, main is back on home behind the confirmation.
        assertTrue(main.currentFragment is DepartmentsFragment)

        Screen.drawer(main, R.id.m_drawer_recent_orders)
        AppHost.settle { main.findViewById<View?>(R.id.reorderButton)?.isShown == true }
        main.findViewById<View>(R.id.reorderButton).performClick()
        AppHost.settle { ShadowDialog.getLatestDialog()?.findViewById<View>(R.id.reorderCancel)?.isShown == true }
        // Cancel goes to checkout to pick another time, carrying the past items and the reorder
        // flag.
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.reorderCancel).performClick()
        val checkout = shadowOf(main).nextStartedActivityForResult
        assertEquals(CartActivity::class.java.name, checkout.intent.component!!.className)
        assertEquals(CartActivity.Screen.CHECKOUT, checkout.intent.getSerializableExtra(CartActivity.SCREEN))
        assertTrue(checkout.intent.getBooleanExtra(CartActivity.EXTRA_REORDER_FLAG, false))
        // The items are passed in the past order's order.
        assertEquals(listOf("p-tray-meat", "p-mac"), (checkout.intent.getSerializableExtra(CartActivity.CART_PRODUCTS) as List<*>).map { (it as CartProduct).id })
    }

    @Test
    fun aReorderPlacedFromTheCheckoutKeepsTheCart() {
        signIn()
        val past = order(settings.getCustomer()!!, "p-mac").single()
        settings.saveCartProducts(cartLines("dep-bakery-bread").filter { it.id == "p-sourdough" })
        // Builds the intent that the cancel above sends to checkout.
        val changeTime = Intent().putExtra(CartActivity.SCREEN, CartActivity.Screen.CHECKOUT)
            .putExtra(CartActivity.CART_PRODUCTS, past.cartProducts as Serializable).putExtra(CartActivity.EXTRA_REORDER_FLAG, true)
        val checkout = AppHost.launch(CartActivity::class.java, changeTime.setClass(RuntimeEnvironment.getApplication(), CartActivity::class.java))
        // Wait until the signed-in customer's name shows, before placing the order.
        AppHost.settle { AppHost.texts(checkout).contains("Jordan Miller") }
        checkout.findViewById<View>(R.id.f_checkout_btn_place_order).performClick()
        AppHost.settle { checkout.isFinishing }
        assertEquals(2, backend.orders().size)
        // A reorder places the past items, and the cart saved beforehand is left as it was.
        assertEquals(listOf("p-sourdough"), settings.getCartProducts().map { it.id })
    }
}
