package app

import android.view.View
import android.widget.EditText
import androidx.recyclerview.widget.RecyclerView
import app.rating.ui.OrderStatusFragment
import com.taltelin.orderahead.R
import org.joda.time.DateTime
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test

/** Home asks to rate an order picked up over an hour ago: a rating with reasons, or Skip, or Close. */
class OrderRatingTest : GraphTest() {

    @Before
    fun savedStore() {
        AppHost.prepareDevice()
        selectStore(1001)
    }

    /** Places an order for the first pickup time today, then opens home [hoursLater]: the prompt for it. */
    private fun ratingPrompt(placedAt: Int, hoursLater: Int): OrderStatusFragment {
        at(placedAt)
        // day is now() under the clock just fixed, so the pickup is today.
        order(guest, "p-mac", day = DateTime.now())
        // Home asks only after the pickup time is over an hour past. For example, placed at 9 and
        // opened at 12.
        at(placedAt + hoursLater)
        val main = openMain()
        // The prompt is found by tag, and is used only after it has resumed.
        AppHost.settle { main.supportFragmentManager.findFragmentByTag("OrderStatusFragment")?.isResumed == true }
        return main.supportFragmentManager.findFragmentByTag("OrderStatusFragment") as OrderStatusFragment
    }

    @Test
    fun aPickedUpOrderIsRatedWithReasonsAndACommentForOther() {
        val prompt = ratingPrompt(9, 3)
        val view = prompt.requireView()
        val reasons = view.findViewById<RecyclerView>(R.id.reasonList)
        fun submit() = Screen.alertAfter(view.findViewById(R.id.submitButton))
        // Three stars opens the reason list, and the list needs time to show.
        view.findViewById<View>(R.id.ivThreeStar).performClick()
        AppHost.settle(300)
        assertEquals("Please choose a reason.", submit())
        Screen.row(reasons, "Late order").performClick()
        Screen.row(reasons, "Other").performClick()
        assertEquals("Please add a comment.", submit())
        view.findViewById<EditText>(R.id.additionalComments).setText("Still cooking at pickup")
        view.findViewById<View>(R.id.submitButton).performClick()
        AppHost.settle { !prompt.isAdded }

        val sent = backend.ratings().single()
        assertEquals(3, sent["OrderRating"].asInt)
        assertTrue(sent["IsOrderRated"].asBoolean)
        assertEquals(listOf("OrderReason1", "OrderReason8"), sent["OrderReason"].asJsonObject.entrySet().filter { it.value.asBoolean }.map { it.key }.sorted())
        assertEquals("Still cooking at pickup", sent["RatingReason"].asString)
        assertFalse(prompt.isAdded)
        // A sent rating clears the saved orders, so the prompt doesn't come back.
        assertTrue(settings.getOrders().isEmpty())
    }

    @Test
    fun closeAndSkipEndThePromptWithTheirAnswers() {
        val first = ratingPrompt(9, 3)
        first.requireView().findViewById<View>(R.id.closeButton).performClick()
        AppHost.settle { !first.isAdded }
        // The second order is placed at 12:00 and its prompt opens at 15:00, after the first
        // prompt has closed.
        val second = ratingPrompt(12, 3)
        second.requireView().findViewById<View>(R.id.skipText).performClick()
        AppHost.settle { !second.isAdded }

        // Ratings arrive in the order given: Close first, then Skip.
        val (closed, skipped) = backend.ratings()
        assertFalse(closed["IsOrderRated"].asBoolean)
        // Close still allows a rating later. Skip turns rating off.
        assertTrue(closed["RatingAllowed"].asBoolean)
        assertFalse(skipped["RatingAllowed"].asBoolean)
        assertFalse(first.isAdded || second.isAdded)
    }
}
