package app

import android.app.Activity
import androidx.fragment.app.FragmentActivity
import app.departments.presenter.DepartmentsFragment
import app.upcoming.UpcomingFeatureDialogFragment
import com.taltelin.orderahead.R
import com.taltelin.orderahead.activities.main.MainActivity
import com.taltelin.orderahead.activities.splash.SplashActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.robolectric.Shadows.shadowOf

/** The start from the launcher: splash, the intro when there is a new feature, then the main screen. */
class StartTest : GraphTest() {

    @Before
    fun device() = AppHost.prepareDevice()

    @Test
    fun withASavedStoreTheStartReachesItsDepartmentGroups() {
        selectStore(1001)
        // The saved version already matches the feature version, so no intro shows.
        settings.saveUpcomingFeatureVersionName("2.26.0")
        val main = startToMain()
        AppHost.settle { AppHost.texts(main).contains("Deli") }
        assertTrue(main.currentFragment is DepartmentsFragment)
        assertTrue(AppHost.texts(main).containsAll(listOf("Bakery", "Custom Cakes", "Deli", "Floral")))
    }

    @Test
    fun aNewFeatureIsIntroducedBeforeTheMainScreen() {
        // An older saved version makes the intro show.
        settings.saveUpcomingFeatureVersionName("2.25.0")
        val splash = AppHost.launch(SplashActivity::class.java)
        AppHost.settle { intro(splash) != null }
        intro(splash)!!.requireView().findViewById<android.view.View>(R.id.upcomingFeatureSkipLabel).performClick()
        AppHost.settle { shadowOf(splash).peekNextStartedActivity() != null }
        assertEquals(MainActivity::class.java.name, shadowOf(splash).nextStartedActivity.component!!.className)
        // Skipping the intro saves the newer version, so it does not show again.
        assertEquals("2.26.0", settings.getUpcomingFeatureVersionName())
    }

    @Test
    fun aConnectionLostDuringTheLookupIntroducesTheFeatureOnce() {
        settings.saveUpcomingFeatureVersionName("2.25.0")
        lateinit var splash: SplashActivity
        // The stand-in answers no request while it is held: the lookup is in flight when the connection drops.
        synchronized(backend) {
            splash = AppHost.launch(SplashActivity::class.java)
            AppHost.settle(300)
            // The session drops while the lookup is still unanswered.
            splash.onSessionLost()
        }
        // Meanwhile the lookup's answer comes back.
        AppHost.settle(1_000)
        // Back online, the new lookup is answered only after the splash's 3 s.
        synchronized(backend) {
            // Resuming starts a second lookup, so both answers can try to show the intro.
            splash.onSessionResumed()
            AppHost.settle(4_000)
        }
        AppHost.settle { intro(splash) != null }
        AppHost.settle(1_000)
        // Two answered lookups still leave exactly one intro.
        assertEquals(1, splash.supportFragmentManager.fragments.filterIsInstance<UpcomingFeatureDialogFragment>().size)
    }

    /**
     * The cast throws ClassCastException if the activity is not a FragmentActivity.
     */
    private fun intro(activity: Activity) =
        (activity as FragmentActivity).supportFragmentManager.fragments.filterIsInstance<UpcomingFeatureDialogFragment>().firstOrNull()
}
