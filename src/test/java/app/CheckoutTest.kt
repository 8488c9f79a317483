package app

import android.app.Activity
import android.app.DatePickerDialog
import android.content.DialogInterface
import android.view.View
import android.widget.EditText
import androidx.recyclerview.widget.RecyclerView
import app.checkout.CheckoutFragment
import com.google.android.material.textfield.TextInputLayout
import com.taltelin.orderahead.R
import com.taltelin.orderahead.activities.cart.CartActivity
import com.taltelin.orderahead.activities.signin.SignInActivity
import com.taltelin.orderahead.domain.models.Ingredient
import com.taltelin.orderahead.domain.models.IngredientGroup
import org.joda.time.LocalDate
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowDialog

/** The checkout from the cart: a pickup date and time per department group, the contact, placing the order. */
class CheckoutTest : GraphTest() {

    @Before
    fun savedStore() {
        AppHost.prepareDevice()
        at(9)
        selectStore(1001)
    }

    /**
     * The filter keeps the department's order, not the order of [ids].
     */
    private fun prepared(vararg ids: String) = cartLines("dep-deli-prepared").filter { it.id in ids }

    /** The cart bar, then the cart's Checkout button. */
    private fun openCheckout(): CartActivity {
        val cart = Screen.openCart(openMain())
        cart.findViewById<View>(R.id.cartItemsButton).performClick()
        AppHost.settle { cart.currentFragment is CheckoutFragment }
        return cart
    }

    private fun fill(cart: CartActivity, name: String, phone: String, email: String) {
        cart.findViewById<EditText>(R.id.f_checkout_et_name).setText(name)
        cart.findViewById<EditText>(R.id.f_checkout_et_phone).setText(phone)
        cart.findViewById<EditText>(R.id.f_checkout_et_email).setText(email)
    }

    private fun placeOrder(cart: CartActivity) {
        cart.findViewById<View>(R.id.f_checkout_btn_place_order).performClick()
        // An order that goes through finishes the cart, and a dialog ends the wait too. Field
        // errors do neither, so the wait then runs the full default timeout.
        AppHost.settle { cart.isFinishing || ShadowDialog.getLatestDialog()?.isShowing == true }
    }

    @Test
    fun aGuestPlacesAnOrderWithADateAndATimePerGroup() {
        val cake = cartLines("dep-cakes").first { it.id == "p-cake-round" }
        // The cake is given a chosen flavor, which later shows up in its order item.
        cake.ingredients.add(Ingredient("in-round-chocolate", "Chocolate", ingredientGroup = IngredientGroup("ig-round-flavor", "Cake Flavor")))
        settings.saveCartProducts(listOf(cake) + prepared("p-mac"))
        val cart = openCheckout()
        // Both groups' time slots load asynchronously. The first slots appear once each group has
        // loaded.
        AppHost.settle { AppHost.texts(cart).containsAll(listOf("9:00 AM", "10:30 AM")) }
        val groups = cart.findViewById<RecyclerView>(R.id.cart_list)
        val today = LocalDate.now()
        val tomorrow = today.plusDays(1)

        Screen.row(groups, "Custom Cakes").findViewById<View>(R.id.tvDate).performClick()
        val picker = ShadowDialog.getLatestDialog() as DatePickerDialog
        // A custom cake can be picked from tomorrow up to two days ahead.
        assertEquals(tomorrow, LocalDate(picker.datePicker.minDate))
        assertEquals(today.plusDays(2), LocalDate(picker.datePicker.maxDate))
        // DatePicker months start at 0, while Joda's monthOfYear starts at 1.
        picker.updateDate(tomorrow.year, tomorrow.monthOfYear - 1, tomorrow.dayOfMonth)
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        AppHost.settle(1_000)
        Screen.row(groups, "Deli").findViewById<View>(R.id.tvTimeSlot).performClick()
        // Item 2 of the Deli list is 11:00 AM. Deli keeps today's date.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2)
        AppHost.settle(300)
        assertTrue(AppHost.visibleTexts(groups).containsAll(listOf(tomorrow.toString("MMM d, yyyy"), "9:00 AM", "11:00 AM")))

        // The back button asks a guest to sign in with request code 111. The checkout stays open,
        // so the guest can go on.
        cart.findViewById<View>(R.id.f_checkout_btn_back).performClick()
        val signIn = shadowOf(cart).nextStartedActivityForResult
        assertEquals(SignInActivity::class.java.name, signIn.intent.component!!.className)
        assertEquals(111, signIn.requestCode)

        fill(cart, "Ava Stone", "5135550100", "ava.stone@example.com")
        cart.findViewById<View>(R.id.f_checkout_switch_sms).performClick()
        placeOrder(cart)
        val placed = backend.orders()
        // There is one order per group, cake first: the cake for tomorrow, the deli items for
        // today.
        assertEquals(listOf(tomorrow.toString(), today.toString()), placed.map { it["OrderDate"].asString })
        assertEquals(listOf("9:00 AM", "11:00 AM"), placed.map { it["TimeSlot"].asString })
        assertEquals(listOf("p-cake-round", "p-mac"), placed.map { it["OrderItems"].asJsonArray.single().asJsonObject["ProductId"].asString })
        // The flavor is read from the raw JSON text of the order items.
        assertEquals("Chocolate", placed[0]["OrderItems"].toString().substringAfter("IngredientName\":\"").substringBefore("\""))
        assertTrue(placed.all { it["UserName"].asString == "Ava Stone" && it["UserEmail"].asString == "ava.stone@example.com" })
        // The SMS switch sets SendText on every group's order.
        assertTrue(placed.all { it["SendText"].asBoolean })
        assertEquals(Activity.RESULT_OK, shadowOf(cart).resultCode)
        // Both placed orders go back in the result, and the cart is emptied.
        assertEquals(2, (shadowOf(cart).resultIntent.getSerializableExtra("order_list") as List<*>).size)
        assertTrue(settings.getCartProducts().isEmpty())
    }

    @Test
    fun theContactIsCheckedBeforeTheOrderIsPlaced() {
        settings.saveCartProducts(prepared("p-mac"))
        val cart = openCheckout()
        AppHost.settle { AppHost.texts(cart).contains("10:30 AM") }
        // Each EditText sits in a frame inside its TextInputLayout, hence parent.parent. Only the
        // first invalid field carries an error, and a fixed field's error is cleared.
        fun errorAfter(name: String, phone: String, email: String): List<String> {
            fill(cart, name, phone, email)
            placeOrder(cart)
            return listOf(R.id.f_checkout_et_name, R.id.f_checkout_et_phone, R.id.f_checkout_et_email)
                .mapNotNull { (cart.findViewById<View>(it).parent.parent as TextInputLayout).error?.toString() }
        }
        assertEquals(listOf("Please enter your name."), errorAfter("", "", ""))
        // Seven digits are refused, while the ten-digit number below passes.
        assertEquals(listOf("Please enter a valid phone number."), errorAfter("Ava Stone", "5550100", "ava.stone@example.com"))
        assertEquals(listOf("Please enter a valid email."), errorAfter("Ava Stone", "5135550100", "ava.stone@"))
        assertFalse(cart.isFinishing)
        // No order reaches the backend while the contact is invalid.
        assertTrue(backend.orders().isEmpty())
    }

    @Test
    fun noPickupTimeLeftTodayIsTheStandInsAlertInCheckoutAndReorder() {
        signIn()
        // This gives Recent orders an order to reorder.
        order(settings.getCustomer()!!, "p-mac")
        at(19)
        settings.saveCartProducts(prepared("p-mac"))
        val noTimeLeft = "No pickup time is left on ${LocalDate.now()} for these items"
        val cart = openCheckout()
        AppHost.settle { AppHost.texts(cart).contains(noTimeLeft) }
        assertTrue(AppHost.texts(cart).contains(noTimeLeft))
        // With no pickup time left, the order cannot be placed.
        assertFalse(cart.findViewById<View>(R.id.f_checkout_btn_place_order).isEnabled)

        val main = openMain()
        Screen.drawer(main, R.id.m_drawer_recent_orders)
        // Recent orders load asynchronously. The wait lasts until the reorder button is on screen.
        AppHost.settle { main.findViewById<View?>(R.id.reorderButton)?.isShown == true }
        main.findViewById<View>(R.id.reorderButton).performClick()
        AppHost.settle { AppHost.texts(main).contains(noTimeLeft) }
        assertTrue(AppHost.texts(main).contains(noTimeLeft))
    }
}
