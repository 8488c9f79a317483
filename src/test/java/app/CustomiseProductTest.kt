package app

import android.view.View
import android.widget.EditText
import android.widget.Spinner
import android.widget.TextView
import app.cake.builder.ProductDetailFragment
import app.ui.productlist.ProductListFragment
import com.taltelin.orderahead.R
import com.taltelin.orderahead.activities.main.MainActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

/** Customising a product on its detail and adding it to the cart. */
class CustomiseProductTest : ShopTest() {

    private fun openProduct(main: MainActivity, name: String): View {
        Screen.tap(main, name)
        return screen<ProductDetailFragment>(main).requireView()
    }

    private fun addToCart(main: MainActivity) {
        Screen.tap(main, "Add to cart")
        screen<ProductListFragment>(main)
    }

    @Test
    fun aCustomisedProductGoesToTheCartWithItsChoices() {
        at(12)
        val main = openMain()
        openDepartment(main, "Breads & Pastries")
        val muffins = openProduct(main, "Bakery Muffins, 4 ct")
        val variants = muffins.findViewById<Spinner>(R.id.variant_spinner)
        // The variants load asynchronously. All three must be there before index 2 is selected.
        AppHost.settle { variants.count == 3 }
        variants.setSelection(2)
        muffins.findViewById<View>(R.id.ivIncrement).performClick()
        muffins.findViewById<EditText>(R.id.instruction_input).setText("Chocolate on top")
        // This lets the total update after the quantity and the instruction change.
        AppHost.settle(500)
        // Two of the chosen variant at 5.49 each: 2 × 5.49 = 10.98.
        assertEquals("Total: $10.98", muffins.findViewById<TextView>(R.id.total_price_text).text.toString())
        addToCart(main)

        // Going back leaves the product list so another department can be opened.
        main.onBackPressed()
        openDepartment(main, "Meats & Cheeses")
        val turkey = openProduct(main, "Oven Roasted Turkey Breast")
        // Index 2 is 1/2 lb, which costs 5.00 here.
        turkey.findViewById<Spinner>(R.id.weight_spinner).setSelection(2)
        Screen.tap(turkey, "Thin")
        addToCart(main)

        // The count adds up quantities: 2 muffins + 1 turkey = 3.
        assertEquals("3", main.findViewById<TextView>(R.id.cart_count).text.toString())
        // Lines are kept in the order they were added.
        val (muffinLine, turkeyLine) = graph.getCartRepository().getCart()
        assertEquals(listOf("Double Chocolate", "2", "Chocolate on top", "10.98"),
            listOf(muffinLine.variant?.name, muffinLine.quantity.toString(), muffinLine.instruction, "%.2f".format(muffinLine.totalPrice)))
        assertEquals(listOf("1/2 lb", "Thin", "5.00"), listOf(turkeyLine.weighted?.name, turkeyLine.thickness?.name, "%.2f".format(turkeyLine.totalPrice)))
    }

    @Test
    fun moreThanTheMaximumQuantityGivesItsAlert() {
        at(12)
        val main = openMain()
        openDepartment(main, "Prepared Foods")
        val tray = openProduct(main, "Meat & Cheese Tray")
        // The quantity stops at 6, the maximum.
        repeat(6) { tray.findViewById<View>(R.id.ivIncrement).performClick() }
        assertEquals("6", tray.findViewById<TextView>(R.id.tvQuantity).text.toString())
        addToCart(main)
        openProduct(main, "Meat & Cheese Tray")
        // Six are already in the cart, so adding more raises the alert and stays on the detail.
        Screen.tap(main, "Add to cart")
        assertTrue(AppHost.texts(main).containsAll(listOf("Maximum quantity is 6", "You have reached the maximum quantity of Meat & Cheese Tray.")))
        assertTrue(main.currentFragment is ProductDetailFragment)
        // The stand-in takes an order of the six the app allows.
        order(guest, graph.getCartRepository().getCart())
        assertEquals(6, backend.orders().single()["OrderItems"].asJsonArray[0].asJsonObject["Quantity"].asInt)
    }
}
