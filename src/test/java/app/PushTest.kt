package app

import android.app.NotificationManager
import com.google.firebase.messaging.RemoteMessage
import com.taltelin.orderahead.activities.main.MainActivity
import com.taltelin.orderahead.activities.splash.SplashActivity
import com.taltelin.orderahead.service.TaltelinFireBaseMessageService
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** Push as the system drives it: new tokens reach the stand-in (add_device), messages become notifications. */
class PushTest : GraphTest() {

    @Before
    fun device() = AppHost.prepareDevice()

    private fun service() = Robolectric.setupService(TaltelinFireBaseMessageService::class.java)

    private fun registered() = backend.received("devices").map { it["Token"].asString }

    @Test
    fun aNewTokenIsRegisteredOnceTheAppHasItsAppToken() {
        service().onNewToken("push-1")
        // Time passes, but without an app token the new token waits as pending.
        AppHost.settle(1_000)
        assertTrue(registered().isEmpty())
        // Starting the app obtains the app token, and then the pending token is sent.
        startToMain()
        AppHost.settle { settings.getPendingPushToken() == null }
        assertEquals(listOf("push-1"), registered())

        service().onNewToken("push-2")
        AppHost.settle { settings.getPendingPushToken() == null }
        val device = backend.received("devices").single()
        // The device id is the ANDROID_ID set in GraphTest.
        assertEquals(listOf("push-2", "Google", "KROG", "a1b2c3d4e5f60718"), listOf("Token", "Provider", "AppName", "DeviceId").map { device[it].asString })
    }

    @Test
    fun aMessageIsANotificationOpeningTheSplashUnlessAScreenIsInFront() {
        val notifications = shadowOf(RuntimeEnvironment.getApplication().getSystemService(NotificationManager::class.java))
        val message = RemoteMessage.Builder("orders@push").addData("title", "Order ready").addData("body", "Your cake is ready for pickup.").build()
        selectStore(1001)
        // A resumed screen is in front, so the message makes no notification.
        val screen = Robolectric.buildActivity(MainActivity::class.java).setup()
        service().onMessageReceived(message)
        assertTrue(notifications.allNotifications.isEmpty())

        // Once the screen is paused, messages become notifications.
        screen.pause()
        // One without title and body in its data (e.g. notification-only) is ignored.
        service().onMessageReceived(RemoteMessage.Builder("orders@push").build())
        service().onMessageReceived(message)
        // single() shows that the message without data was dropped.
        val notification = notifications.allNotifications.single()
        assertEquals("Order ready", shadowOf(notification).contentTitle)
        assertEquals("Your cake is ready for pickup.", shadowOf(notification).contentText)
        notification.contentIntent.send()
        val opened = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        assertEquals(SplashActivity::class.java.name, opened.component!!.className)
        // The extra lets the splash know it was opened from a notification.
        assertTrue(opened.getBooleanExtra("notification_click", false))
    }
}
