package app

import android.app.AlertDialog
import android.content.DialogInterface
import android.net.ConnectivityManager
import android.content.Intent
import app.departments.presenter.DepartmentsFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowDialog
import stubs.backend.BackendStub

/** The gates on the main screen: outage, forced and optional update, maintenance, failed check, no internet. */
class GateTest : GraphTest() {

    @Before
    fun savedStore() {
        AppHost.prepareDevice()
        selectStore(1001)
    }

    /**
     * ForceUpdate decides between a required and an optional update.
     */
    private fun alert(type: String, force: Boolean = false) =
        """{"AlertId":"a1","AlertType":"$type","Feature":"FreshApp","Device":"android","Version":"9.0.0","ForceUpdate":$force,"Message":"Read me"}"""

    private fun gate(): AlertDialog = ShadowAlertDialog.getLatestAlertDialog()

    /**
     * An AlertDialog keeps its unused buttons hidden, so only visible ones count.
     */
    private fun buttons(dialog: AlertDialog) =
        listOf(DialogInterface.BUTTON_POSITIVE, DialogInterface.BUTTON_NEUTRAL, DialogInterface.BUTTON_NEGATIVE)
            .mapNotNull { dialog.getButton(it)?.takeIf { b -> b.visibility == android.view.View.VISIBLE }?.text?.toString() }

    private fun title(dialog: AlertDialog) = shadowOf(dialog).title.toString()

    @Test
    fun anOutageBlocksWithOnlyCloseApp() {
        // An outage is not cancelable, so back cannot get past it.
        openMain(alert("Error"))
        assertEquals("Service outage", title(gate()))
        assertEquals(listOf("Close app"), buttons(gate()))
        assertFalse(shadowOf(gate()).isCancelable)
    }

    @Test
    fun aForcedUpdateOffersUpdateOrClose() {
        openMain(alert("App Update", force = true))
        assertEquals("Required update", title(gate()))
        assertEquals(listOf("Update", "Close app"), buttons(gate()))
    }

    private fun goesOnAfterOk(type: String, title: String) {
        val main = openMain(alert(type))
        assertEquals(title, title(gate()))
        assertEquals("OK", gate().getButton(DialogInterface.BUTTON_POSITIVE).text.toString())
        gate().getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        AppHost.settle { AppHost.texts(main).contains("Deli") }
        assertTrue(main.currentFragment is DepartmentsFragment)
    }

    @Test
    fun anOptionalUpdateOffersOkAndGoesOn() = goesOnAfterOk("App Update", "Update available")

    @Test
    fun aMaintenanceWarningOffersOkAndGoesOn() = goesOnAfterOk("Warning", "Scheduled maintenance")

    @Test
    fun aFailedCheckBlocks() {
        // A body without any alert fields counts as a failed check.
        openMain("""{"Feature":{}}""")
        assertEquals("Something went wrong", title(gate()))
        assertEquals(listOf("Close app"), buttons(gate()))
    }

    @Test
    fun aLostConnectionShowsNoInternetUntilRetryFindsItBack() {
        val main = openMain()
        // The backend is down and no network is active. The broadcast then tells the app.
        backend.stop()
        @Suppress("DEPRECATION")
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager::class.java)).setActiveNetworkInfo(null)
        @Suppress("DEPRECATION")
        main.sendBroadcast(Intent(ConnectivityManager.CONNECTIVITY_ACTION))
        AppHost.settle { ShadowDialog.getLatestDialog()?.isShowing == true }
        // This dialog is an AppCompat AlertDialog, unlike the gate dialogs.
        val dialog = ShadowDialog.getLatestDialog() as androidx.appcompat.app.AlertDialog
        assertEquals(listOf("Retry", "Close"), listOf(DialogInterface.BUTTON_POSITIVE, DialogInterface.BUTTON_NEGATIVE).map { dialog.getButton(it).text.toString() })
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // Retry may close and re-show the dialog. The wait ends once it is showing again.
        AppHost.settle(3_000) { dialog.isShowing }
        assertTrue(dialog.isShowing)
        // The backend restarts on the same port so the next Retry can reach it.
        BackendStub.start(8089)
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // With no condition, this waits the full 3 s for the retry to finish.
        AppHost.settle(3_000)
        assertFalse(dialog.isShowing)
    }
}
