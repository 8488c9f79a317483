package app

import android.widget.EditText
import app.ui.storedetail.StoreDetailFragment
import com.taltelin.orderahead.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

/** Feedback from My store: the form's checks, then the stand-in receives it with the store number. */
class FeedbackTest : GraphTest() {

    @Test
    fun feedbackIsCheckedSentWithTheStoreNumberAndReturnsToMyStore() {
        AppHost.prepareDevice()
        selectStore(1002)
        val main = openMain()
        Screen.drawer(main, R.id.m_drawer_store)
        Screen.tap(main, "Send feedback")
        fun refused(): String {
            Screen.tap(main, "Submit")
            // single fails on zero or several messages, so exactly one error must show at a time.
            return AppHost.texts(main).single { it.startsWith("Please enter") }
        }
        assertEquals("Please enter your name.", refused())
        main.findViewById<EditText>(R.id.f_send_feedback_et_name).setText("Ava Stone")
        assertEquals("Please enter your email.", refused())
        main.findViewById<EditText>(R.id.f_send_feedback_et_email).setText("ava.stone@example.com")
        assertEquals("Please enter your feedback.", refused())
        main.findViewById<EditText>(R.id.f_send_feedback_et_feedback).setText("The rolls were fresh.")
        // Refused submissions send nothing.
        assertTrue(backend.feedback().isEmpty())

        Screen.tap(main, "Submit")
        AppHost.settle { AppHost.texts(main).contains("Thank you for your feedback.") }
        val sent = backend.feedback().single()
        assertEquals("Ava Stone", sent["Name"].asString)
        assertEquals("ava.stone@example.com", sent["Email"].asString)
        assertTrue(sent["Feedback"].asString.startsWith("The rolls were fresh."))
        // The selected store's number, 1002, is added at the end of the feedback text.
        assertTrue(sent["Feedback"].asString.endsWith("Store Number: 1002"))
        // Sending also records the analytics event with the backend.
        assertTrue(Screen.events(backend, "Customer Send Feedback").contains("Customer Send Feedback"))
        // OK returns to My store, which shows the store's name again.
        Screen.tap(main, "OK")
        assertTrue(main.currentFragment is StoreDetailFragment)
        assertTrue(AppHost.texts(main).contains("Krogwell Kenwood"))
    }
}
