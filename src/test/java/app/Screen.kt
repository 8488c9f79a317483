package app

import android.app.Activity
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.navigation.NavigationView
import com.taltelin.orderahead.R
import com.taltelin.orderahead.activities.cart.CartActivity
import com.taltelin.orderahead.activities.main.MainActivity
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import stubs.backend.BackendStub

/**
 * What a person does on a screen: taps what reads a text, finds a list's row, picks a drawer entry,
 * opens the cart, types into a field; and what the system does with a screen's result.
 */
object Screen {

    /** Taps the visible text (in a dialog on top of the window, or in the window) once it shows. */
    fun tap(activity: Activity, text: String) {
        // Roots are re-read on each poll, so a dialog that opens during the wait is seen. A
        // showing dialog is searched first, so its text wins over the same text in the window
        // beneath it.
        fun roots() = listOfNotNull(ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }?.window?.decorView, activity.window.decorView)
        AppHost.settle { roots().any { find(it, text) != null } }
        tapFound(roots().firstNotNullOfOrNull { find(it, text) } ?: throw AssertionError("No \"$text\" in ${AppHost.texts(activity)}"))
    }

    /** Taps the visible text under [root] once it shows. */
    fun tap(root: View, text: String) {
        AppHost.settle { find(root, text) != null }
        tapFound(find(root, text) ?: throw AssertionError("No \"$text\" in ${AppHost.visibleTexts(root)}"))
    }

    /** The tap lands on the nearest view that handles clicks. */
    private fun tapFound(found: View) {
        var view = found
        // Climbs to the nearest ancestor with a click listener. If there is none, the cast of the
        // top parent, which is not a View, throws ClassCastException.
        while (!view.hasOnClickListeners()) view = view.parent as View
        view.performClick()
        AppHost.settle(500)
    }

    private fun find(view: View, text: String, exact: Boolean = true): View? = when {
        // A view that is not VISIBLE hides its whole subtree.
        view.visibility != View.VISIBLE -> null
        // The match is exact by default; row uses the contains match.
        view is TextView && view.text?.toString()?.let { if (exact) it == text else it.contains(text) } == true -> view
        view is ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { find(view.getChildAt(it), text, exact) }
        else -> null
    }

    /** The list row under [root] (or the view itself outside a list) that shows a text containing [text]. */
    fun row(root: View, text: String): View {
        var view = find(root, text, exact = false) ?: throw AssertionError("No \"$text\" in ${AppHost.visibleTexts(root)}")
        // Stops at the child of a RecyclerView, the row itself. Outside a list it climbs to the
        // top View.
        while (view.parent is View && view.parent !is RecyclerView) view = view.parent as View
        return view
    }

    /** Taps [button] and returns the first text of the alert that it brings up. */
    fun alertAfter(button: View): String {
        button.performClick()
        AppHost.settle(300)
        // Reads the latest dialog even if it is no longer showing. first() throws if the dialog
        // shows no text.
        return AppHost.visibleTexts(ShadowDialog.getLatestDialog().window!!.decorView).first()
    }

    /** Picks a drawer entry of the main screen, which opens its screen after the drawer closes. */
    fun drawer(main: MainActivity, itemId: Int) {
        main.findViewById<NavigationView>(R.id.navigation_view).menu.performIdentifierAction(itemId, 0)
        // The wait spans the drawer closing and the picked screen starting.
        AppHost.settle(1_000)
    }

    /** Taps the cart bar and opens the cart it asks for (request 113). */
    fun openCart(main: MainActivity): CartActivity {
        main.findViewById<View>(R.id.bottom_bar).performClick()
        // The cart activity is created before the wait, so its content loads while settling.
        val cart = AppHost.next(main) as CartActivity
        AppHost.settle(2_000)
        return cart
    }

    /** Hands the result [from] finished with back to the activity that started it. */
    fun returnResult(from: Activity, to: Activity) {
        // Delivers the finished screen's result code and data as onActivityResult would.
        shadowOf(to).receiveResult(from.intent, shadowOf(from).resultCode, shadowOf(from).resultIntent)
        AppHost.settle(1_000)
    }

    /** Types into the field and presses Enter on it. */
    fun type(field: EditText, text: String) {
        field.setText(text)
        // Only the key press is sent, with no matching key release.
        field.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER))
    }

    /** Names of the analytics events the stand-in received, once [name] is among them (or after the wait). */
    fun events(backend: BackendStub, name: String): List<String> {
        // If the event never arrives, the wait ends and the names are returned without it.
        AppHost.settle { backend.analytics().any { it["Event"].asString == name } }
        return backend.analytics().map { it["Event"].asString }
    }
}
