/*
 * Placeholder text drawn in muted, held as a composable lambda with no receiver for a text field's
 * placeholder slot.
 */
package az.aliptv.app.ui

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

internal val SearchChannelsPlaceholder: @Composable () -> Unit = {
    Text(
        "Kanal axtar…",
        color = muted,
    )
}
