package app

import android.app.Activity
import android.net.Uri
import android.webkit.WebResourceRequest
import android.webkit.WebView
import com.taltelin.orderahead.R
import com.taltelin.orderahead.activities.main.MainActivity
import com.taltelin.orderahead.activities.signin.SignInActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.robolectric.Shadows.shadowOf

/** Account from the drawer: a guest signs in on the stand-in's page, or goes on as a guest. */
class SignInTest : GraphTest() {

    private lateinit var main: MainActivity

    @Before
    fun account() {
        AppHost.prepareDevice()
        selectStore(1001)
        main = openMain()
        // Every test starts on the Account screen, reached from the drawer.
        Screen.drawer(main, R.id.m_account)
    }

    /** Account's "Sign in" opens the welcome screen of sign-in (request 111). */
    private fun openSignIn(): SignInActivity {
        // Only a guest's Account screen shows "Sign in".
        assertTrue(AppHost.texts(main).contains("Sign in"))
        Screen.tap(main, "Sign in")
        assertEquals(111, shadowOf(main).peekNextStartedActivityForResult().requestCode)
        return AppHost.next(main) as SignInActivity
    }

    /** Sign-in's result goes back to the main screen, which hands it to Account. */
    private fun returnResult(signIn: SignInActivity) {
        // The result code is only final once sign-in is finishing.
        AppHost.settle { signIn.isFinishing }
        assertEquals(Activity.RESULT_OK, shadowOf(signIn).resultCode)
        Screen.returnResult(signIn, main)
    }

    @Test
    fun aSignedInCustomerSeesNameAndEmail() {
        val signIn = openSignIn()
        Screen.tap(signIn, "Sign in")
        val page = signIn.findViewById<WebView>(R.id.signInWebView)
        // The page must ask for an authorization code for the web client.
        assertTrue(shadowOf(page).lastLoadedUrl.startsWith("http://localhost:8089/oauth/authorize?client_id=orderahead-web&response_type=code"))
        // Under Robolectric the page loads nothing: its redirect reaches the app as a WebView would hand it over.
        page.webViewClient.shouldOverrideUrlLoading(page, redirect("https://oauth.pstmn.io/v1/callback?code=" + signInCode()))
        returnResult(signIn)
        assertEquals("jordan.miller@example.com", settings.getCustomer()!!.email)
        assertTrue(AppHost.texts(main).containsAll(listOf("Jordan Miller", "jordan.miller@example.com")))
        // Once signed in, Account no longer offers "Sign in".
        assertFalse(AppHost.texts(main).contains("Sign in"))
        assertEquals("Logged In User", userType())
    }

    @Test
    fun continueAsGuestReturnsAsAGuest() {
        val signIn = openSignIn()
        Screen.tap(signIn, "Continue as guest")
        returnResult(signIn)
        // A guest still counts as signed in, but has no customer saved.
        assertTrue(settings.isSignedIn())
        assertNull(settings.getCustomer())
        assertTrue(AppHost.texts(main).contains("Sign in"))
        assertEquals("Guest User", userType())
    }

    /** The user type of the one "Login" event the stand-in received. */
    private fun userType(): String {
        Screen.events(backend, "Login")
        // single() throws unless exactly one Login event arrived; events only waits for the first.
        return backend.analytics().single { it["Event"].asString == "Login" }["Properties"].asJsonObject["User Type"].asString
    }

    /**
     * The request is marked a main-frame redirect without a gesture, as a server redirect would
     * be.
     */
    private fun redirect(url: String) = object : WebResourceRequest {
        override fun getUrl(): Uri = Uri.parse(url)
        override fun isForMainFrame() = true
        override fun isRedirect() = true
        override fun hasGesture() = false
        override fun getMethod() = "GET"
        override fun getRequestHeaders() = emptyMap<String, String>()
    }
}
