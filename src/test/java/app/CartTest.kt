package app

import android.app.AlertDialog
import android.content.DialogInterface
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.cake.builder.ProductDetailFragment
import app.departments.presenter.DepartmentsFragment
import com.taltelin.orderahead.R
import com.taltelin.orderahead.activities.cart.CartActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.robolectric.shadows.ShadowDialog

/** The cart from the main screen's cart bar: lines and total, related items, editing, removing. */
class CartTest : GraphTest() {

    @Before
    fun savedStore() {
        AppHost.prepareDevice()
        at(12)
        selectStore(1001)
    }

    private fun lines(cart: CartActivity) = cart.findViewById<RecyclerView>(R.id.cartItemsRecycler)

    private fun line(cart: CartActivity, name: String) = Screen.row(lines(cart), name)

    private fun tap(row: View, id: Int) {
        row.findViewById<View>(id).performClick()
        // With no condition, this always waits the full 300 ms.
        AppHost.settle(300)
    }

    private fun opensDetailOf(cart: CartActivity, name: String) {
        AppHost.settle { cart.currentFragment is ProductDetailFragment }
        assertEquals(name, cart.supportActionBar!!.title)
        // Going back returns to the cart lines before the next tap.
        cart.onBackPressed()
        AppHost.settle(1_000)
    }

    @Test
    fun theCartShowsItsLinesAndTotalAndEditsThem() {
        // Sourdough is 4.99 and the baguette 1.99: 4.99 + 1.99 = 6.98.
        settings.saveCartProducts(cartLines("dep-bakery-bread").filter { it.id in setOf("p-sourdough", "p-baguette") })
        val main = openMain()
        val cart = Screen.openCart(main)
        val related = cart.findViewById<RecyclerView>(R.id.relatedItemsRecycler)
        AppHost.settle { related.childCount > 0 }
        assertTrue(AppHost.texts(cart).containsAll(listOf("Rustic Sourdough Loaf", "French Baguette", "$1.99", "$2.49", "Subtotal: $6.98")))
        // A line without options keeps its options text GONE.
        assertEquals(View.GONE, line(cart, "Rustic Sourdough Loaf").findViewById<View>(R.id.productOptionsText).visibility)

        // The related item's button opens its detail instead of adding it straight away.
        tap(Screen.row(related, "Seeded Multigrain Bread"), R.id.ADD_BUTTON)
        opensDetailOf(cart, "Seeded Multigrain Bread")
        line(cart, "Rustic Sourdough Loaf").performClick()
        opensDetailOf(cart, "Rustic Sourdough Loaf")

        tap(line(cart, "Rustic Sourdough Loaf"), R.id.ivIncrement)
        // One more sourdough adds 4.99: 6.98 + 4.99 = 11.97.
        assertTrue(AppHost.texts(cart).contains("Subtotal: $11.97"))
        assertEquals(2, settings.getCartProducts().first { it.id == "p-sourdough" }.quantity)
        tap(line(cart, "French Baguette"), R.id.removeButton)
        tap(line(cart, "Rustic Sourdough Loaf"), R.id.removeButton)
        // Removing the last line shows the empty-cart text.
        assertTrue(AppHost.texts(cart).contains("Your cart is empty."))

        cart.findViewById<View>(R.id.actionButton).performClick()
        assertTrue(cart.isFinishing)
        // The finished cart hands its result to main, which then shows the departments.
        Screen.returnResult(cart, main)
        AppHost.settle { AppHost.texts(main).contains("Deli") }
        assertTrue(main.currentFragment is DepartmentsFragment)
    }

    @Test
    fun aChangedPriceIsAnnouncedAndUnavailableLinesAreRemoved() {
        val bread = cartLines("dep-bakery-bread")
        // Sourdough is saved at 3.99, below its current price, which raises the price alert. The
        // danish is no longer sold.
        settings.saveCartProducts(listOf(
            bread.first { it.id == "p-sourdough" }.apply { price = 3.99 },
            bread.first { it.id == "p-danish" },
            bread.first { it.id == "p-croissant" }
        ))
        val cart = Screen.openCart(openMain())
        AppHost.settle { ShadowDialog.getShownDialogs().size >= 2 }
        // Both alerts are shown, price first. The destructuring relies on that order.
        val (priceChanged, unavailable) = ShadowDialog.getShownDialogs().filterIsInstance<AlertDialog>()
        assertTrue(AppHost.visibleTexts(priceChanged.window!!.decorView).contains("Some prices in your cart have changed."))
        assertTrue(AppHost.visibleTexts(unavailable.window!!.decorView).contains("These items are no longer available: Cheese Danish"))

        unavailable.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        AppHost.settle(300)
        // Confirming the unavailable alert drops the danish from the saved cart.
        assertEquals(setOf("p-sourdough", "p-croissant"), settings.getCartProducts().map { it.id }.toSet())
        assertFalse(AppHost.visibleTexts(lines(cart)).contains("Cheese Danish"))
        priceChanged.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // The line now shows the current price: 4.99 + 6.99 croissants = 11.98.
        assertTrue(AppHost.texts(cart).containsAll(listOf("$4.99", "Subtotal: $11.98")))

        tap(line(cart, "Butter Croissants"), R.id.removeButton)
        assertEquals(listOf("p-sourdough"), settings.getCartProducts().map { it.id })
        // The list follows the saved cart after a removal.
        assertEquals(1, lines(cart).adapter!!.itemCount)
    }
}
