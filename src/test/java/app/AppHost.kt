package app

import android.app.Activity
import android.content.Intent
import android.net.ConnectivityManager
import android.os.Looper
import android.provider.Settings
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/**
 * What the device and the system do around the app under Robolectric: an ANDROID_ID, a connected
 * network announced by the sticky connectivity broadcast, and starting the activities the app asks
 * for (results go back to the caller).
 */
object AppHost {

    fun prepareDevice() {
        val app = RuntimeEnvironment.getApplication()
        // A fixed ANDROID_ID keeps whatever the app derives from it the same in every run.
        Settings.Secure.putString(app.contentResolver, Settings.Secure.ANDROID_ID, "a1b2c3d4e5f60718")
        // A sticky broadcast also reaches receivers registered later, so the app finds a
        // connectivity state when it starts.
        @Suppress("DEPRECATION")
        app.sendStickyBroadcast(Intent(ConnectivityManager.CONNECTIVITY_ACTION))
    }

    fun <T : Activity> launch(type: Class<T>, intent: Intent? = null): T =
        Robolectric.buildActivity(type, intent).setup().get()

    /** Runs the main looper, letting background work post back, until [done] or the timeout. */
    fun settle(timeoutMillis: Long = 10_000, done: () -> Boolean = { false }) {
        val end = System.currentTimeMillis() + timeoutMillis
        do {
            // idleFor moves the looper clock on by 100 ms, and the sleep gives background threads
            // real time to finish and post back. The loop runs at least once. With the default
            // [done] it always runs until the timeout.
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100))
            Thread.sleep(20)
        } while (!done() && System.currentTimeMillis() < end)
    }

    /** Starts the activity [from] asked for last, as the system would. */
    fun next(from: Activity): Activity? {
        // Null when the activity started nothing.
        val intent = shadowOf(from).nextStartedActivity ?: return null
        @Suppress("UNCHECKED_CAST")
        return launch(Class.forName(intent.component!!.className) as Class<Activity>, intent)
    }

    /** Texts of the visible text views of the window and of a dialog on top of it. */
    fun texts(activity: Activity): List<String> {
        // A dismissed latest dialog is skipped, and only the window's text is read.
        val roots = listOfNotNull(activity.window.decorView, ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }?.window?.decorView)
        return roots.flatMap { visibleTexts(it) }
    }

    /** Texts of the visible text views under [view]. */
    fun visibleTexts(view: View): List<String> = when {
        // A hidden view hides its whole subtree, so texts under a GONE parent never count.
        view.visibility != View.VISIBLE -> emptyList()
        view is TextView -> listOfNotNull(view.text?.toString()?.takeIf { it.isNotBlank() })
        view is ViewGroup -> (0 until view.childCount).flatMap { visibleTexts(view.getChildAt(it)) }
        else -> emptyList()
    }
}
