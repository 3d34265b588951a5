/*
 * Shared look and widgets for the Compose screens: a gold-on-dark palette, a helper that strips
 * short uppercase prefixes from names, a name-keyed gradient, a pill chip, a gold button and a
 * one-shot scrolling label. Only OnceMarquee keeps state: a remembered scroll position that its
 * effect resets and animates whenever the active flag or the text changes.
 */
package az.aliptv.app.ui

import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.tween
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.withTimeoutOrNull

/**
 * The gradient runs from light gold to deep gold, left to right; GoldText is the dark ink drawn on
 * top of it.
 */
val GoldBrush = Brush.horizontalGradient(listOf(Color(0xFFF6D77E), Color(0xFFE6B94D), Color(0xFFB98A22)))
val GoldText = Color(0xFF1B1405)
val LightGold = Color(0xFFF4DC92)
val gold = Color(0xFFE6B94D)
val bg = Color(0xFF0A0A0F)
val muted = Color(0xFF8A90A2)
val card = Color(0xFF141722)

/** Remove a leading 2-3 letter prefix like "AZE | ", "TR: ", "UK - " */
fun clean(n: String) = n.replace(Regex("^\\s*[A-Z]{2,3}\\s*[|:\\-]\\s*"), "").trim()

/** Colored gradient thumbnail keyed by a string (pseudo-colors). Brightness tunable via [light]. */
fun tint(name: String, light: Float = 0.30f): Brush {
    // The hue comes from the string's hash, so equal names always get the same colors.
    val h = (Math.abs(name.hashCode()) % 360).toFloat()
    // The second stop is shifted 45 degrees and wrapped, so h = 340 gives 25. Its fixed 0.09
    // lightness fades every thumbnail toward near-black whatever light is passed.
    return Brush.linearGradient(listOf(Color.hsl(h, 0.55f, light), Color.hsl((h + 45) % 360, 0.60f, 0.09f)))
}

@Composable
fun Pill(text: String, on: Boolean, onClick: () -> Unit) {
    // Clipping comes first so the rounded corners bound the backgrounds and the click ripple. When
    // off, a faint white layer is drawn over translucent black.
    Box(Modifier.clip(RoundedCornerShape(20.dp))
        .background(if (on) Color.White else Color(0x40000000))
        .then(if (on) Modifier else Modifier.background(Color(0x14FFFFFF)))
        .clickable(onClick = onClick)
        .padding(horizontal = 16.dp, vertical = 9.dp)) {
        Text(text, color = if (on) Color(0xFF0C0D12) else Color.White, fontSize = 13.5.sp, fontWeight = FontWeight.Bold, maxLines = 1)
    }
}

@Composable
fun GoldButton(text: String, modifier: Modifier = Modifier, enabled: Boolean = true, onClick: () -> Unit) {
    // When disabled, a dimmed gold gradient is shown and clickable ignores taps.
    Box(
        modifier.clip(RoundedCornerShape(14.dp))
            .background(if (enabled) GoldBrush else Brush.horizontalGradient(listOf(Color(0xFF5A4F2E), Color(0xFF4A4226))))
            .clickable(enabled = enabled, onClick = onClick)
            .padding(horizontal = 22.dp, vertical = 15.dp),
        contentAlignment = Alignment.Center
    ) { Text(text, color = GoldText, fontSize = 15.5.sp, fontWeight = FontWeight.ExtraBold) }
}

/**
 * Single-line text that, when [active], waits briefly and then scrolls once
 * through the overflowing part. When not active it shows ellipsized text with
 * no scrolling (the animation is gated on [active]).
 */
@Composable
fun OnceMarquee(
    text: String,
    active: Boolean,
    modifier: Modifier = Modifier,
    fontSize: TextUnit = 15.sp,
    fontWeight: FontWeight = FontWeight.Bold,
) {
    val scroll = rememberScrollState()
    LaunchedEffect(active, text) {
        // The effect restarts on each key change, so new text or a toggle always starts from the
        // left edge.
        scroll.scrollTo(0)
        if (!active) return@LaunchedEffect
        delay(700) // pause at the start
        // maxValue reads Int.MAX_VALUE until layout and 0 when the text fits, so only a real
        // overflow passes. Otherwise the wait times out after 1.5 s and nothing scrolls.
        val max = withTimeoutOrNull(1500) {
            snapshotFlow { scroll.maxValue }.first { it > 0 && it != Int.MAX_VALUE }
        } ?: return@LaunchedEffect // unknown width -> no scroll
        // The speed is 9 ms per pixel, clamped. For example, 50 px gives 900 ms, 300 px gives 2700
        // ms and 1000 px gives 6000 ms. It runs once and stays at the end.
        scroll.animateScrollTo(max, tween(durationMillis = (max * 9).coerceIn(900, 6000), easing = LinearEasing))
    }
    if (active) {
        // softWrap=false lets the text grow wider than the box, which creates the overflow.
        // enabled=false blocks user drags, so only the effect moves it.
        Text(text, modifier.horizontalScroll(scroll, enabled = false), fontSize = fontSize, fontWeight = fontWeight, softWrap = false, maxLines = 1)
    } else {
        Text(text, modifier, fontSize = fontSize, fontWeight = fontWeight, maxLines = 1, overflow = TextOverflow.Ellipsis)
    }
}
