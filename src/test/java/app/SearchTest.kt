package app

import android.os.Looper
import android.view.View
import android.widget.TextView
import app.cake.builder.ProductDetailFragment
import app.search.ui.SearchFragment
import app.ui.productlist.ProductListFragment
import app.usecase.CartUseCase
import com.taltelin.orderahead.R
import com.taltelin.orderahead.activities.cart.CartActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/** Search, opened from the main screen's toolbar. */
class SearchTest : ShopTest() {

    @Test
    fun aSearchListsDepartmentsAndProductsThatOpenTheirScreens() {
        // Two of the first line go in the cart before search opens, so the cart count later reads
        // "2".
        graph.getCartRepository().execute(CartUseCase.CartActionWrapper(CartUseCase.AddItem(cartLines("dep-deli-prepared", 2).first())))
        val search = openSearch(openMain())
        type(search, "ca")
        assertTrue(AppHost.texts(search).containsAll(listOf("Can not find what you need?", "Request a product")))

        type(search, "cake")
        AppHost.settle { AppHost.texts(search).contains("Quarter Sheet Cake") }
        assertTrue(AppHost.texts(search).containsAll(listOf("Celebration Cakes", "24 hour prep time", "Quarter Sheet Cake", "8 in. Round Party Cake", "Decorated Cupcakes, 12 ct")))

        Screen.tap(search, "Decorated Cupcakes, 12 ct")
        screen<ProductDetailFragment>(search)
        // Product detail hides the cart button; going back to search restores it and the search
        // bar.
        assertEquals(View.GONE, search.findViewById<View>(R.id.cartButton).visibility)
        search.onBackPressed()
        screen<SearchFragment>(search)
        AppHost.settle(500)
        assertEquals(View.VISIBLE, search.findViewById<View>(R.id.searchBarContainer).visibility)
        assertEquals(View.VISIBLE, search.findViewById<View>(R.id.cartButton).visibility)
        assertEquals("2", search.findViewById<TextView>(R.id.cartCount).text.toString())

        Screen.tap(search, "Celebration Cakes")
        screen<ProductListFragment>(search)
        search.findViewById<View>(R.id.cartButton).performClick()
        // Taking the started intent removes it from the queue, so the cart never starts here.
        val cart = shadowOf(search).nextStartedActivityForResult
        assertEquals(CartActivity::class.java.name, cart.intent.component!!.className)
        // Search asks for the cart with the same request code as the main screen's cart bar.
        assertEquals(113, cart.requestCode)
    }

    /** The clear button empties the query and hides its results; so does deleting a letter while a search still runs. */
    @Test
    fun clearingOrShorteningTheQueryHidesTheResults() {
        val search = openSearch(openMain())
        type(search, "cake")
        AppHost.settle { AppHost.texts(search).contains("Quarter Sheet Cake") }
        search.findViewById<View>(R.id.clearButton).performClick()
        AppHost.settle(1_000)
        assertEquals("", search.searchBar.text.toString())
        assertFalse(AppHost.texts(search).contains("Quarter Sheet Cake"))

        // The search for "cak" starts once typing pauses; "ca" is typed before its answer is back.
        search.searchBar.text = "cak"
        // The 300 ms pause lets the "cak" search start before the query changes again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300))
        search.searchBar.text = "ca"
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300))
        // The late answer for "cak" arrives after the query changed and must not be listed.
        AppHost.settle(2_000)
        assertFalse(AppHost.texts(search).contains("Quarter Sheet Cake"))
    }
}
