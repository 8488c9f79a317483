import android.graphics.Bitmap
import android.graphics.Canvas
import app.AppHost
import com.taltelin.orderahead.activities.splash.SplashActivity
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
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
class StartApp {

    @Test
    fun start() {
        BackendStub.start(8089)
        AppHost.prepareDevice()
        var screen: android.app.Activity = AppHost.launch(SplashActivity::class.java)
        while (true) {
            AppHost.settle(6_000)
            screen = AppHost.next(screen) ?: break
        }
        AppHost.settle(3_000)
        println("Screen: ${screen.javaClass.simpleName}")
        AppHost.texts(screen).forEach { println("  $it") }
        val decor = screen.window.decorView
        val bitmap = Bitmap.createBitmap(decor.width, decor.height, Bitmap.Config.ARGB_8888)
        decor.draw(Canvas(bitmap))
        File("target/start-screen.png").outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("Screenshot: target/start-screen.png")
    }
}
