package app

import android.provider.Settings
import app.usecase.FirstAvailableTimeSlotUseCase
import app.usecase.PlaceOrderUseCase
import app.usecase.SignInUseCase
import app.usecase.StoresUseCase
import com.taltelin.orderahead.activities.main.MainActivity
import com.taltelin.orderahead.activities.splash.SplashActivity
import com.taltelin.orderahead.core.TaltelinApp
import com.taltelin.orderahead.domain.models.CartProduct
import com.taltelin.orderahead.domain.models.Customer
import com.taltelin.orderahead.domain.models.Order
import com.taltelin.orderahead.domain.models.PhoneNumber
import com.taltelin.orderahead.domain.models.Store
import org.joda.time.DateTime
import org.joda.time.DateTimeUtils
import org.joda.time.LocalDate
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import stubs.backend.BackendStub
import java.net.HttpURLConnection
import java.net.URL
import java.time.Clock
import java.time.Instant
import java.time.ZoneId

/**
 * Runs the app's own graph, as TaltelinApp builds it, against the stand-in backend on this machine.
 */
@RunWith(RobolectricTestRunner::class)
abstract class GraphTest {

    /**
     * The port has to match the one in signInCode's URL, which reaches the same backend over plain
     * HTTP.
     */
    protected val backend: BackendStub = BackendStub.start(8089)
    protected val graph get() = TaltelinApp.dataComponent
    protected val settings get() = graph.appSettingsDataSource()

    @Before
    fun resetBackend() {
        // Runs before every test, so tests don't share orders, ratings or outages recorded by the
        // backend.
        backend.reset()
        // A device has an ANDROID_ID, which the app sends as its device id; the host has none.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().contentResolver, Settings.Secure.ANDROID_ID, "a1b2c3d4e5f60718")
    }

    /**
     * Undoes at(), so a fixed Joda time never leaks into the next test.
     */
    @After
    fun systemClock() = DateTimeUtils.setCurrentMillisSystem()

    /** Sets the app's clock (Joda) and the stand-in's to today at this time, so that hours and slots don't depend on when tests run. */
    protected fun at(hour: Int, minute: Int = 0) {
        // Today's date comes from the real clock, then the time of day is replaced. For example,
        // at(17) gives today at 17:00:00.000 local time.
        val millis = LocalDate.now().toDateTimeAtStartOfDay().withTime(hour, minute, 0, 0).millis
        // From here on DateTime.now() is frozen. Defaults such as order's day are computed at call
        // time, so call at() before them.
        DateTimeUtils.setCurrentMillisFixed(millis)
        // The backend gets the same instant, so its opening hours and slots agree with what the
        // app computes.
        backend.setClock(Clock.fixed(Instant.ofEpochMilli(millis), ZoneId.systemDefault()))
    }

    /** Selects a store found nearby, then loads it the way the home screen does: detail and departments. */
    protected fun selectStore(number: Int): Store {
        // Only stores inside this search are found. first below throws NoSuchElementException if
        // the number isn't among them.
        val nearby = StoresUseCase.StoresParams("KROG", StoresUseCase.StoresByLocation(39.2, -84.4, 1))
        // Blocks until the search returns, so the store is saved before the detail is loaded.
        settings.saveStore(graph.getAccountRepository().execute(nearby).blockingGet().first { it.number == number })
        // Loads detail and departments for the store saved just above, so it must run after
        // saveStore.
        graph.getCheckoutRepository().execute(null).blockingGet()
        // Read back from settings rather than taken from the search, so the caller sees what the
        // loading left there.
        return settings.getStore()
    }

    /** Products of one department of the selected store, as cart lines of the given quantity. */
    protected fun cartLines(departmentId: String, quantity: Int = 1): List<CartProduct> =
        graph.getProductSearchUseCase().execute(departmentId).blockingGet().map { CartProduct(it).apply { this.quantity = quantity } }

    /**
     * The empty first field and the single mobile number are what a guest checkout sends.
     */
    protected val guest = Customer("", "Ava", "Stone", "ava.stone@example.com", mutableListOf(PhoneNumber("mobile", "5135550100")))

    /** Orders prepared foods by their ids for the first pickup time of the day (tomorrow unless said). */
    protected fun order(customer: Customer, vararg ids: String, day: DateTime = DateTime.now().plusDays(1)): List<Order> =
        order(customer, cartLines("dep-deli-prepared").filter { it.id in ids }, day)

    /** Orders these lines for the first pickup time of the day (tomorrow unless said), as the checkout does. */
    protected fun order(customer: Customer, lines: List<CartProduct>, day: DateTime = DateTime.now().plusDays(1)): List<Order> {
        // The slots depend on the clock set by at() and on the lines' preparation times.
        val slots = graph.getFirstAvailableTimeSlotUseCase().execute(FirstAvailableTimeSlotUseCase.TimeSlotsParams(day, lines)).blockingGet()
        // Placing needs one selected slot. An empty slot list makes first() throw here.
        slots.timeSlot.first().isSelected = true
        // One group of lines and one slot list, in matching positions. The result may hold more
        // than one order.
        return graph.getVersionRepository().execute(PlaceOrderUseCase.PlaceOrderParams(customer, listOf(lines), listOf(slots))).blockingGet()
    }

    /** The splash runs its course and hands over to the main screen. */
    protected fun startToMain(): MainActivity {
        // Nothing is shown until the splash starts its next activity, so wait for that.
        val splash = AppHost.launch(SplashActivity::class.java)
        AppHost.settle { shadowOf(splash).peekNextStartedActivity() != null }
        assertTrue(splash.isFinishing)
        // Launches the intent the splash left queued and returns that activity.
        return AppHost.next(splash) as MainActivity
    }

    /** Launches the main screen with these outage alerts; it settles on an alert or on the saved store's home. */
    protected fun openMain(vararg alerts: String): MainActivity {
        // Builds a JSON array. For example, "{a}", "{b}" becomes "[{a},{b}]", and no alerts
        // becomes "[]".
        backend.setOutages(alerts.joinToString(",", "[", "]"))
        val main = AppHost.launch(MainActivity::class.java)
        // Home is recognised by its "Deli" text, so the saved store needs a department by that
        // name.
        AppHost.settle { ShadowAlertDialog.getLatestAlertDialog() != null || AppHost.texts(main).contains("Deli") }
        return main
    }

    /** Signs in as the stand-in's customer, as the sign-in screen does with the code. */
    protected fun signIn() = graph.getNotificationRepository().execute(SignInUseCase.Params("KROG", signInCode())).blockingAwait()

    /** Signs in on the stand-in's page and returns the code its redirect carries. */
    protected fun signInCode(): String {
        // Uses the same port as the backend started above.
        val connection = URL("http://localhost:8089/oauth/authorize").openConnection() as HttpURLConnection
        // The code is carried in the redirect's Location header, so the redirect must not be
        // followed to the callback.
        connection.instanceFollowRedirects = false
        connection.requestMethod = "POST"
        // Form-encoded body, so the '@' and '!' in the credentials are percent-escaped.
        connection.doOutput = true
        connection.outputStream.write(
            ("client_id=orderahead-web&response_type=code&redirect_uri=https://oauth.pstmn.io/v1/callback" +
                "&email=jordan.miller%40example.com&password=Cake2024%21").toByteArray()
        )
        // For example, "…/callback?code=abc&state=x" gives "abc". A missing Location header makes
        // this throw.
        return connection.getHeaderField("Location").substringAfter("code=").substringBefore("&")
    }
}
