package az.aliptv.app.ui

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.sp

/**
 * RowScope receiver matches Material3 button content; top-level vals reuse one lambda instance
 * across recompositions.
 */
internal val lambda1: @Composable androidx.compose.foundation.layout.RowScope.() -> Unit =
    { Text("Bağla", color = gold) }

/**
 * No RowScope receiver, unlike its neighbours, so it fits plain slots.
 */
internal val lambda2: @Composable () -> Unit =
    { Text("Hesablar", fontWeight = androidx.compose.ui.text.font.FontWeight.ExtraBold) }

internal val lambda3: @Composable androidx.compose.foundation.layout.RowScope.() -> Unit =
    { Text("↻", color = gold, fontSize = 18.sp) }

internal val lambda4: @Composable androidx.compose.foundation.layout.RowScope.() -> Unit =
    { Text("✕", color = MaterialTheme_error(), fontSize = 16.sp) }
