/*
 * Sets up the app's launch screen. It builds one dark Material theme from the shared palette and
 * the bundled font resource, then shows either the television root or the phone root, and both get
 * the same HomeVM. The device check runs once in onCreate, before content is set, so the choice
 * holds for the life of this activity instance.
 */
package az.aliptv.app

import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.activity.enableEdgeToEdge
import androidx.activity.viewModels
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Typography
import androidx.compose.material3.darkColorScheme
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.Font
import androidx.compose.ui.text.font.FontFamily
import az.aliptv.app.ui.AliptvRoot
import az.aliptv.app.ui.GoldText
import az.aliptv.app.ui.HomeVM
import az.aliptv.app.ui.bg
import az.aliptv.app.ui.card
import az.aliptv.app.ui.gold
import az.aliptv.app.ui.tv.TvRoot
import az.aliptv.app.ui.tv.isTvDevice

/**
 * Loaded from the app's own font resource, so no download or fallback lookup is involved.
 */
private val Jakarta = FontFamily(Font(R.font.plus_jakarta_sans))
private fun TextStyle.jakarta() = copy(fontFamily = Jakarta)
/**
 * Each of the fifteen default Material text styles keeps its size and weight and swaps in only the
 * bundled font. The arguments are positional, so their order must follow the Typography
 * constructor: display, headline, title, body, then label.
 */
private val AppType = Typography().run {
    Typography(displayLarge.jakarta(), displayMedium.jakarta(), displaySmall.jakarta(),
        headlineLarge.jakarta(), headlineMedium.jakarta(), headlineSmall.jakarta(),
        titleLarge.jakarta(), titleMedium.jakarta(), titleSmall.jakarta(),
        bodyLarge.jakarta(), bodyMedium.jakarta(), bodySmall.jakarta(),
        labelLarge.jakarta(), labelMedium.jakarta(), labelSmall.jakarta())
}
private val AppColors = darkColorScheme(primary = gold, onPrimary = GoldText, background = bg, onBackground = Color.White,
    surface = card, onSurface = Color.White)

/** The launcher activity: the TV interface on a television, the phone interface elsewhere. */
class MainActivity : ComponentActivity() {
    // Scoped to the activity, so the same HomeVM survives a configuration change and is the one
    // handed to whichever root is shown.
    private val vm: HomeVM by viewModels()

    override fun onCreate(savedInstanceState: Bundle?) {
        enableEdgeToEdge()
        super.onCreate(savedInstanceState)
        // Read once, outside setContent, so recomposition reuses this value and never repeats the
        // device check.
        val tv = isTvDevice(this)
        setContent {
            MaterialTheme(colorScheme = AppColors, typography = AppType) {
                Surface(Modifier.fillMaxSize(), color = bg, contentColor = Color.White) {
                    if (tv) TvRoot(vm) else AliptvRoot(vm)
                }
            }
        }
    }
}
