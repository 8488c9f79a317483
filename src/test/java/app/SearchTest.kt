package app

import android.view.View
import android.widget.TextView
import app.cake.builder.ProductDetailFragment
import app.search.ui.SearchFragment
import app.ui.productlist.ProductListFragment
import app.usecase.CartUseCase
import com.taltelin.orderahead.R
import com.taltelin.orderahead.activities.cart.CartActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf

/** Search, opened from the main screen's toolbar. */
class SearchTest : ShopTest() {

    @Test
    fun aSearchListsDepartmentsAndProductsThatOpenTheirScreens() {
        graph.getCartRepository().execute(CartUseCase.CartActionWrapper(CartUseCase.AddItem(cartLines("dep-deli-prepared", 2).first())))
        val search = openSearch(openMain())
        type(search, "ca")
        assertTrue(AppHost.texts(search).containsAll(listOf("Can not find what you need?", "Request a product")))

        type(search, "cake")
        AppHost.settle { AppHost.texts(search).contains("Quarter Sheet Cake") }
        assertTrue(AppHost.texts(search).containsAll(listOf("Celebration Cakes", "24 hour prep time", "Quarter Sheet Cake", "8 in. Round Party Cake", "Decorated Cupcakes, 12 ct")))

        Screen.tap(search, "Decorated Cupcakes, 12 ct")
        screen<ProductDetailFragment>(search)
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
        val cart = shadowOf(search).nextStartedActivityForResult
        assertEquals(CartActivity::class.java.name, cart.intent.component!!.className)
        assertEquals(113, cart.requestCode)
    }
}
