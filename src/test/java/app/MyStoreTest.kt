package app

import android.app.Activity
import android.content.Intent
import com.taltelin.orderahead.R
import com.taltelin.orderahead.activities.main.MainActivity
import com.taltelin.orderahead.activities.storeSelection.StoreSelectionActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.robolectric.Shadows.shadowOf

/** My store from the drawer: the saved store, its call and directions, and changing it. */
class MyStoreTest : GraphTest() {

    private lateinit var main: MainActivity

    @Before
    fun myStore() {
        // The device is prepared first, and the store is then saved so that main opens on its
        // home.
        AppHost.prepareDevice()
        selectStore(1001)
    }

    private fun openMyStore() {
        main = openMain()
        Screen.drawer(main, R.id.m_drawer_store)
    }

    @Test
    fun myStoreShowsTheStoreWithCallAndDirections() {
        openMyStore()
        val texts = AppHost.texts(main)
        // The phone is shown formatted, and the dial intent below uses that same text.
        assertTrue(texts.containsAll(listOf("My store", "Krogwell Hyde Park", "(513) 555-0141")))
        // The address may continue after the postcode, so only its start is compared.
        assertTrue(texts.any { it.startsWith("3760 Paxton Ave\nCincinnati, OH 45209") })
        Screen.tap(main, "(513) 555-0141")
        val dial = shadowOf(main).nextStartedActivity
        assertEquals(Intent.ACTION_DIAL, dial.action)
        assertEquals("tel:(513) 555-0141", dial.data.toString())
        Screen.tap(main, "Directions")
        val directions = shadowOf(main).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, directions.action)
        // The directions link must end with the store's latitude and longitude.
        assertTrue(directions.data.toString().endsWith("destination=39.1442,-84.4326"))
    }

    /** With a full cart the change asks first: Cancel keeps store and cart, OK empties the cart; My store and home then show the new store. */
    @Test
    fun changingTheStoreAsksBeforeEmptyingTheCart() {
        // One line in the cart is what makes the change ask before emptying it.
        settings.saveCartProducts(cartLines("dep-deli-prepared").take(1))
        openMyStore()
        Screen.tap(main, "Change store")
        // Peek rather than take, so the intent is still there for AppHost.next to launch.
        assertEquals(112, shadowOf(main).peekNextStartedActivityForResult().requestCode)
        val selection = AppHost.next(main) as StoreSelectionActivity
        Screen.type(selection.findViewById(R.id.f_store_search_tv_search), "Florence")
        AppHost.settle { AppHost.texts(selection).contains("Krogwell Florence") }
        Screen.tap(selection, "Krogwell Florence")

        Screen.tap(selection, "Set as my store")
        assertTrue(AppHost.texts(selection).contains("Changing the store empties your cart."))
        // Cancel keeps the selection screen open and leaves the store and the cart as they were.
        Screen.tap(selection, "Cancel")
        assertFalse(selection.isFinishing)
        assertEquals(1001, settings.getStore().number)
        assertEquals(1, settings.getCartProducts().size)

        Screen.tap(selection, "Set as my store")
        // OK saves the new store, empties the cart and finishes with RESULT_OK.
        Screen.tap(selection, "OK")
        AppHost.settle { selection.isFinishing }
        assertEquals(Activity.RESULT_OK, shadowOf(selection).resultCode)
        assertEquals(1004, settings.getStore().number)
        assertTrue(settings.getCartProducts().isEmpty())
        // Main refreshes My store only when this result reaches it.
        Screen.returnResult(selection, main)
        assertTrue(AppHost.texts(main).containsAll(listOf("Krogwell Florence", "(859) 555-0144")))
        assertTrue(Screen.events(backend, "Store Change").contains("Store Change"))
        Screen.drawer(main, R.id.m_drawer_home)
        // The old store's list may still be on screen, so wait for Bakery to show and Custom Cakes
        // to be gone.
        AppHost.settle { AppHost.texts(main).contains("Bakery") && !AppHost.texts(main).contains("Custom Cakes") }
        assertTrue(AppHost.texts(main).containsAll(listOf("Bakery", "Deli")))
        assertFalse(AppHost.texts(main).contains("Custom Cakes"))
    }
}
