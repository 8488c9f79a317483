package app

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.EditText
import androidx.recyclerview.widget.RecyclerView
import app.feature.orderconfirmation.mvp.OrderConfirmationFragment
import com.taltelin.orderahead.R
import com.taltelin.orderahead.activities.main.MainActivity
import com.taltelin.orderahead.domain.models.Order
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.robolectric.Shadows.shadowOf

/** The confirmation the main screen shows for the orders a cart or search hands back, and the app rating in it. */
class OrderConfirmationTest : GraphTest() {

    private lateinit var orders: List<Order>

    @Before
    fun placedOrder() {
        AppHost.prepareDevice()
        // The order is placed at 9:00, so it gets the first slot tomorrow from that time.
        at(9)
        selectStore(1001)
        orders = order(guest, "p-mac")
    }

    /** The cart bar opens the cart, which comes back with the placed orders (request 113). */
    private fun confirm(main: MainActivity): OrderConfirmationFragment {
        main.findViewById<View>(R.id.bottom_bar).performClick()
        val cart = shadowOf(main).nextStartedActivityForResult.intent
        // The orders are wrapped in an ArrayList so the extra is Serializable. This stands in for
        // the cart's result under request 113.
        shadowOf(main).receiveResult(cart, Activity.RESULT_OK, Intent().putExtra("order_list", ArrayList(orders)))
        // The fragment is found by tag, and is used only after it has resumed.
        AppHost.settle { main.supportFragmentManager.findFragmentByTag("OrderConfirmationFragment")?.isResumed == true }
        return main.supportFragmentManager.findFragmentByTag("OrderConfirmationFragment") as OrderConfirmationFragment
    }

    @Test
    fun theConfirmationShowsTheOrdersAndTheStore() {
        val main = openMain()
        val confirmation = confirm(main)
        val view = confirmation.requireView()
        assertTrue(AppHost.visibleTexts(view).containsAll(listOf(
            "Order #${orders.single().number}", "3760 Paxton Ave, Cincinnati, OH 45209", "(513) 555-0141")))

        view.findViewById<View>(R.id.callStoreButton).performClick()
        val call = shadowOf(main).nextStartedActivity
        assertEquals(Intent.ACTION_DIAL, call.action)
        assertEquals("tel:(513) 555-0141", call.data.toString())
        view.findViewById<View>(R.id.directionsButton).performClick()
        val directions = shadowOf(main).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, directions.action)
        assertTrue(directions.data.toString().endsWith("destination=39.1442,-84.4326"))
        view.findViewById<View>(R.id.closeButton).performClick()
        // Closing removes the fragment only after this delay.
        AppHost.settle(300)
        assertFalse(confirmation.isAdded)
    }

    @Test
    fun theAppIsRatedWithReasonsAndACommentForOther() {
        val main = openMain()
        val confirmation = confirm(main)
        val rating = confirmation.requireView().findViewById<View>(R.id.fl_rating_container)
        val reasons = rating.findViewById<RecyclerView>(R.id.reasonList)
        fun submit() = Screen.alertAfter(rating.findViewById(R.id.submitButton))
        // Two stars opens the reason list, and the list needs time to show.
        rating.findViewById<View>(R.id.ivTwoStar).performClick()
        AppHost.settle(300)
        // With no reason chosen, submitting shows this alert and sends nothing.
        assertEquals("Please choose a reason.", submit())
        Screen.row(reasons, "App was slow").performClick()
        Screen.row(reasons, "Other").performClick()
        // "Other" needs a comment before the rating can be sent.
        assertEquals("Please add a comment.", submit())
        rating.findViewById<EditText>(R.id.commentInput).setText("Search finds too little")
        rating.findViewById<View>(R.id.submitButton).performClick()
        AppHost.settle { !confirmation.isAdded }

        val sent = backend.received("appRatings").single()
        assertEquals(2, sent["AppRating"].asInt)
        // The sequence ties the app rating to the order just placed.
        assertEquals(orders.single().sequence, sent["OrderSequence"].asInt)
        // Reasons are sent as a map of flags. Only the true keys are kept, sorted so that the
        // map's order doesn't matter.
        assertEquals(listOf("AppReason5", "AppReason6"), sent["AppReason"].asJsonObject.entrySet().filter { it.value.asBoolean }.map { it.key }.sorted())
        assertEquals("Search finds too little", sent["AppRatingReason"].asString)
        assertFalse(confirmation.isAdded)
    }
}
