package app

import android.widget.EditText
import app.cake.builder.CakeBuilderFragment
import app.ui.productlist.ProductListFragment
import com.taltelin.orderahead.R
import com.taltelin.orderahead.activities.main.MainActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.shadows.ShadowDialog

/** Building a cake (a Custom Cakes product) and adding it to the cart. */
class CakeBuilderTest : ShopTest() {

    /** Opens an ingredient group's bottom sheet and picks one of its ingredients. */
    private fun choose(main: MainActivity, group: String, ingredient: String) {
        Screen.tap(main, group)
        // The bottom sheet is a dialog that shows asynchronously. Tapping inside its window only
        // works once it is showing.
        AppHost.settle { ShadowDialog.getLatestDialog()?.isShowing == true }
        Screen.tap(ShadowDialog.getLatestDialog().window!!.decorView, ingredient)
    }

    private fun addToCartGives(main: MainActivity, alert: String) {
        Screen.tap(main, "Add to cart")
        assertTrue(alert, AppHost.texts(main).contains(alert))
        // Dismissing the alert lets the next tap reach the builder, and lets the next alert be the
        // latest dialog.
        ShadowDialog.getLatestDialog().dismiss()
    }

    @Test
    fun aCakeNeedsItsRequiredIngredientsAndItsMessageBeforeItIsAdded() {
        val main = openMain()
        openDepartment(main, "Celebration Cakes")
        Screen.tap(main, "Quarter Sheet Cake")
        val cake = screen<CakeBuilderFragment>(main).requireView()
        assertEquals("Quarter Sheet Cake", main.supportActionBar!!.title)

        // The alert names only the groups marked * that are still unchosen. Message Color is not
        // required.
        addToCartGives(main, "Please select an option for Cake Flavor, Icing Color.")
        choose(main, "Cake Flavor *", "Chocolate")
        choose(main, "Icing Color *", "Pink")
        choose(main, "Message Color", "Pink")
        // With every required group chosen, the message is what is still missing.
        addToCartGives(main, "Please enter the message for your cake.")
        cake.findViewById<EditText>(R.id.etCakeMessage).setText("Happy Birthday Ava")
        Screen.tap(main, "Add to cart")

        screen<ProductListFragment>(main)
        val line = graph.getCartRepository().getCart().single()
        assertEquals("Quarter Sheet Cake", line.name)
        // Ingredients are kept in the order they were chosen.
        assertEquals(listOf("Chocolate", "Pink", "Pink"), line.ingredients.map { it.name })
        assertEquals("Happy Birthday Ava", line.cakeMessage)
    }
}
