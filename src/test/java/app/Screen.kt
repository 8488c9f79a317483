package app

import android.app.Activity
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import com.google.android.material.navigation.NavigationView
import com.taltelin.orderahead.R
import com.taltelin.orderahead.activities.main.MainActivity
import org.robolectric.shadows.ShadowDialog
import stubs.backend.BackendStub

/** What a person does on a screen: taps what reads a text, picks a drawer entry, types into a field. */
object Screen {

    /** Taps the visible text (in the window, or in a dialog on top of it) where a tap on it lands. */
    fun tap(activity: Activity, text: String) {
        val roots = listOfNotNull(ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }?.window?.decorView, activity.window.decorView)
        var view: View = roots.firstNotNullOfOrNull { find(it, text) } ?: throw AssertionError("No \"$text\" in ${AppHost.texts(activity)}")
        while (!view.hasOnClickListeners()) view = view.parent as View
        view.performClick()
        AppHost.settle(500)
    }

    private fun find(view: View, text: String): View? = when {
        view.visibility != View.VISIBLE -> null
        view is TextView && view.text?.toString() == text -> view
        view is ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { find(view.getChildAt(it), text) }
        else -> null
    }

    /** Picks a drawer entry of the main screen, which opens its screen after the drawer closes. */
    fun drawer(main: MainActivity, itemId: Int) {
        main.findViewById<NavigationView>(R.id.navigation_view).menu.performIdentifierAction(itemId, 0)
        AppHost.settle(1_000)
    }

    /** Types into the field and presses Enter on it. */
    fun type(field: EditText, text: String) {
        field.setText(text)
        field.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER))
    }

    /** Names of the analytics events the stand-in received, once [name] is among them (or after the wait). */
    fun events(backend: BackendStub, name: String): List<String> {
        AppHost.settle { backend.analytics().any { it["Event"].asString == name } }
        return backend.analytics().map { it["Event"].asString }
    }
}
