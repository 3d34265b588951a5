/*
 * Paints a horizontal seek bar as a Compose draw lambda, in layers: a faint full-width track, a
 * lighter buffered segment, a gold gradient progress segment, and a haloed thumb at the playback
 * position. The bar gets thicker and the thumb larger while the shared active flag is true, so a
 * drag gesture that sets that flag changes how the bar is drawn.
 */
package az.aliptv.app

import androidx.compose.runtime.MutableState
import androidx.compose.ui.geometry.CornerRadius
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import az.aliptv.app.ui.LightGold

internal class SeekBarDraw(
    private val buffered: Long,
    private val total: Long,
    private val pos: Long,
    private val active: MutableState<Boolean>
) : (DrawScope) -> Unit {
    override fun invoke(drawScope: DrawScope) {
        with(drawScope) {
            // The bar is 8 dp thick while active, else 5 dp; ty centres it vertically, and a
            // corner radius of half the thickness fully rounds its ends.
            val th = Dp(if (active.value) 8f else 5f).toPx()
            val ty = (size.height - th) / 2f
            val cr = CornerRadius(th / 2f, th / 2f)
        drawRoundRect(
            color = Color(0x40FFFFFF),
            topLeft = Offset(0f, ty),
            size = Size(size.width, th),
            cornerRadius = cr
        )
        // The fraction is clamped, so a segment never exceeds the width; for example, buffered
        // 30000 of total 60000 on a 400 px bar gives 200 px.
        val bw = size.width * (buffered.toFloat() / total).coerceIn(0f, 1f)
        drawRoundRect(
            Color(0x55FFFFFF),
            Offset(0f, ty),
            Size(bw, th),
            cornerRadius = cr
        )
        val pw = size.width * (pos.toFloat() / total).coerceIn(0f, 1f)
        drawRoundRect(
            brush = Brush.horizontalGradient(listOf(Color(0xFFB98A22), LightGold), 0f, size.width),
            topLeft = Offset(0f, ty),
            size = Size(pw, th),
            cornerRadius = cr
        )
        // The halo and the thumb share the centre (pw, middle height), so the thumb always sits at
        // the progress end.
        drawCircle(
            Color(0x33E6B94D),
            if (active.value) 20f.dp.toPx() else 14f.dp.toPx(),
            Offset(pw, size.height / 2f)
        )
        drawCircle(
            LightGold,
            if (active.value) 10f.dp.toPx() else 7.5f.dp.toPx(),
            Offset(pw, size.height / 2f)
        )
        }
    }
}
