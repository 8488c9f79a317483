import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Canvas
import app.AppHost
import app.usecase.StoresUseCase
import com.taltelin.orderahead.activities.splash.SplashActivity
import com.taltelin.orderahead.core.TaltelinApp
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import stubs.backend.BackendStub
import java.io.File

/**
 * The app's start, hosted by Robolectric: starts the backend stand-in, launches the launcher
 * through the real Application, follows the screens it opens until one stays, then prints that
 * screen's texts and writes its screenshot to target/start-screen.png. Not a test.
 * With -Dstart.store=<store number> it starts as a returning user of that store.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
class StartApp {

    @Test
    fun start() {
        // Started before the launcher so the app's first requests find it.
        BackendStub.start(8089)
        AppHost.prepareDevice()
        // The store is looked up through the repository; first throws when no returned store has
        // that number, ending the run.
        System.getProperty("start.store")?.let { number ->
            val settings = TaltelinApp.dataComponent.appSettingsDataSource()
            val nearby = StoresUseCase.StoresParams("KROG", StoresUseCase.StoresByLocation(39.2, -84.4, 1))
            settings.saveStore(TaltelinApp.dataComponent.getAccountRepository().execute(nearby).blockingGet().first { it.number.toString() == number })
            settings.saveUpcomingFeatureVersionName("2.26.0")
        }
        var screen: Activity = AppHost.launch(SplashActivity::class.java)
        while (true) {
            println("Screen: ${screen.javaClass.simpleName}")
            AppHost.settle(6_000)
            // A null from next ends the walk; the last screen is the one printed and captured.
            screen = AppHost.next(screen) ?: break
        }
        AppHost.texts(screen).forEach { println("  $it") }
        val decor = screen.window.decorView
        val bitmap = Bitmap.createBitmap(decor.width, decor.height, Bitmap.Config.ARGB_8888)
        decor.draw(Canvas(bitmap))
        // PNG is lossless, so the quality value 100 is ignored.
        File("target/start-screen.png").outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("Screenshot: target/start-screen.png")
    }
}
