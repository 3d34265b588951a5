package az.aliptv.app

import android.graphics.Bitmap
import android.graphics.Canvas
import java.io.File
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.GraphicsMode

/**
 * The start: launches MainActivity in Robolectric (standing in for a phone, or a TV with -Dtv=true),
 * lets it settle and writes a PNG of the screen, dialogs drawn over it. Not part of the test suite
 * (its name matches no test pattern): `mvn -q test -Dtest=Start [-Dtv=true]`.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class Start {
    @Test
    fun start() {
        val tv = System.getProperty("tv") == "true"
        if (tv) Ui.tv("+w960dp-h540dp-land-television-xhdpi") else RuntimeEnvironment.setQualifiers("+w411dp-h891dp-xhdpi")
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        Ui.idle(3000)
        val root = activity.window.decorView
        val bmp = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bmp)
        root.draw(canvas)
        // Dialogs are windows of their own; Robolectric places them at 0,0, so centre each one.
        Ui.windows().filter { it !== root && it.isShown }.forEach { w ->
            canvas.save()
            canvas.translate((root.width - w.width) / 2f, (root.height - w.height) / 2f)
            w.draw(canvas)
            canvas.restore()
        }
        val out = File(System.getProperty("out") ?: "target/start-${if (tv) "tv" else "phone"}.png").absoluteFile
        out.outputStream().use { bmp.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("Screenshot: $out")
    }
}
