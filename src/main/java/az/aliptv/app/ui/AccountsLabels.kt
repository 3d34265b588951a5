/*
 * Defines composable label lambdas: a title with no receiver, and three RowScope labels that can
 * fill Row-based slots such as button content.
 */
package az.aliptv.app.ui

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.sp

internal val GoldCloseLabel: @Composable androidx.compose.foundation.layout.RowScope.() -> Unit =
    { Text("Bağla", color = gold) }

internal val AccountsTitle: @Composable () -> Unit =
    { Text("Hesablar", fontWeight = androidx.compose.ui.text.font.FontWeight.ExtraBold) }

internal val RefreshLabel: @Composable androidx.compose.foundation.layout.RowScope.() -> Unit =
    { Text("↻", color = gold, fontSize = 18.sp) }

/**
 * errorColor() is called during composition, so the tint is read each time the label runs rather
 * than fixed like gold.
 */
internal val DeleteLabel: @Composable androidx.compose.foundation.layout.RowScope.() -> Unit =
    { Text("✕", color = errorColor(), fontSize = 16.sp) }
