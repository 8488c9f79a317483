package app

import android.app.AlertDialog
import android.widget.EditText
import app.feedback.RequestProductDialog
import com.taltelin.orderahead.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.shadows.ShadowAlertDialog

/** Requesting a product the store does not list (RequestProductDialog), from a department's products and from search. */
class RequestProductTest : ShopTest() {

    private fun RequestProductDialog.field(id: Int): EditText = requireView().findViewById(id)

    private fun RequestProductDialog.fill(name: String, email: String, product: String) {
        field(R.id.customerNameField).setText(name)
        field(R.id.customerEmailField).setText(email)
        field(R.id.productNameField).setText(product)
    }

    private fun RequestProductDialog.chooseDepartment(name: String) {
        requireView().findViewById<android.view.View>(R.id.departmentPicker).performClick()
        // The picker opens as a separate AlertDialog. Waiting until the latest dialog is showing
        // keeps an older one, or null, from being read.
        AppHost.settle { ShadowAlertDialog.getLatestAlertDialog()?.isShowing == true }
        val picker: AlertDialog = ShadowAlertDialog.getLatestAlertDialog()
        val choices = picker.listView
        // Clicks the row whose adapter item equals the name. If no row matches, first throws
        // NoSuchElementException.
        choices.performItemClick(null, (0 until choices.adapter.count).first { choices.adapter.getItem(it) == name }, 0)
    }

    /** Sends the form and returns the message on the field it marks, if any. */
    private fun RequestProductDialog.send(): Map<Int, String> {
        requireView().findViewById<android.view.View>(R.id.submitButton).performClick()
        // Waits long enough for validation to set field errors before they are read.
        AppHost.settle(500)
        // Only fields that carry an error are listed, so an empty map means the form passed.
        return listOf(R.id.customerNameField, R.id.customerEmailField, R.id.productNameField, R.id.productBrandField, R.id.departmentField)
            .mapNotNull { id -> field(id).error?.let { id to it.toString() } }.toMap()
    }

    @Test
    fun anIncompleteRequestMarksItsFirstEmptyOrWrongField() {
        val main = openMain()
        openDepartment(main, "Prepared Foods")
        val form = requestFromList(main)
        form.fill("Ava Stone", "ava.stone@example.com", "Pumpkin Pie")
        // Only one field is marked at a time: the first that fails, in checking order.
        assertEquals(mapOf(R.id.productBrandField to "Please enter the brand."), form.send())
        form.field(R.id.productBrandField).setText("Krogwell")
        assertEquals(mapOf(R.id.departmentField to "Please choose a department."), form.send())
        form.chooseDepartment("Breads & Pastries")
        form.field(R.id.customerEmailField).setText("ava.stone@")
        // An address with nothing after the @ fails even when every other field is valid.
        assertEquals(mapOf(R.id.customerEmailField to "Please enter a valid email."), form.send())
        // None of the failed sends reached the backend.
        assertTrue(backend.feedback().isEmpty())
    }

    @Test
    fun aFilledRequestFromSearchReachesTheStandIn() {
        val search = openSearch(openMain())
        type(search, "ca")
        Screen.tap(search, "Request a product")
        val form = requestForm(search)
        form.fill("Ava Stone", "ava.stone@example.com", "Pumpkin Pie")
        form.field(R.id.productBrandField).setText("Krogwell")
        form.chooseDepartment("Breads & Pastries")
        assertEquals(emptyMap<Int, String>(), form.send())
        AppHost.settle { AppHost.texts(search).contains("Request sent") }
        val sent = backend.feedback().single()
        assertEquals("ava.stone@example.com", sent["Email"].asString)
        // The product, brand and department are joined into the Feedback text in that order.
        assertTrue(sent["Feedback"].asString.startsWith("Product Name: Pumpkin Pie, Product Brand: Krogwell, Department: Breads & Pastries"))
        assertTrue(AppHost.texts(search).contains("Request sent"))
    }
}
