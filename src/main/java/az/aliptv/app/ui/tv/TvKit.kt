/*
 * Provides focus-driven styling for TV remote (D-pad) navigation in Compose, plus a button and a
 * pill chip built on it. The tvFocus modifier keeps its own focused flag, and that flag drives
 * three things: a scale animation, a border, and an optional callback when focus is gained. It
 * also consumes the Menu key when a handler is given and makes the element clickable. TvButton and
 * TvPill apply tvFocus first, then background and padding, so both are clipped to the same shape
 * as the focus border.
 */
package az.aliptv.app.ui.tv

import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.composed
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.scale
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.key
import androidx.compose.ui.input.key.onKeyEvent
import androidx.compose.ui.input.key.type
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import az.aliptv.app.ui.LightGold
import az.aliptv.app.ui.GoldBrush
import az.aliptv.app.ui.GoldText

/**
 * TV interfeysi üçün komponentlər — D-pad fokus.
 */
fun Modifier.tvFocus(
    shape: Shape = RoundedCornerShape(14.dp),
    zoom: Float = 1.05f,
    requester: FocusRequester? = null,
    onFocus: (() -> Unit)? = null,
    /** Menu düyməsi basılanda çağırılır */
    onMenu: (() -> Unit)? = null,
    onClick: () -> Unit,
): Modifier = composed {
    // Each element using the modifier gets its own remembered flag, so focus state is never shared
    // between elements.
    var focused by remember { mutableStateOf(false) }
    // The scale animates between 1f and zoom; with the default 1.05f, a focused element grows by
    // 5%.
    val scale by animateFloatAsState(
        if (focused) zoom else 1f, label = "tvzoom")
    // The chain starts from the receiver, so the caller's modifiers are kept, and a focusRequester
    // is added only when one is passed.
    var m = this
    if (requester != null) m = m.focusRequester(requester)
    // Only a Menu KeyDown with onMenu set returns true and consumes the event; every other key,
    // including the Menu KeyUp, returns false and keeps propagating.
    m.onKeyEvent { e ->
        if (onMenu != null && e.type == KeyEventType.KeyDown &&
            e.key == Key.Menu) { onMenu(); true } else false
    }
        .onFocusChanged {
            // This observes the focus target that clickable adds further down the chain; the flag
            // follows both gaining and losing focus.
            focused = it.isFocused
            // onFocus fires only when focus is gained, never when it is lost.
            if (it.isFocused) onFocus?.invoke()
        }
        .scale(scale)
        .border(
            if (focused) 3.dp else 0.dp,
            if (focused) LightGold else Color.Transparent,
            shape
        )
        .clip(shape)
        .clickable(onClick = onClick)
}

/** Standart TV düyməsi — qızıl (əsas) və ya yarımşəffaf; fokuslananda çərçivə. */
@Composable
fun TvButton(
    text: String,
    primary: Boolean = true,
    modifier: Modifier = Modifier,
    requester: FocusRequester? = null,
    onClick: () -> Unit,
) {
    // Fokus çərçivəsi və kəsim üçün eyni forma.
    val buttonShape = RoundedCornerShape(14.dp)
    // Because background comes after tvFocus, it is clipped to buttonShape and scales with the
    // focus zoom.
    Box(
        modifier
            .tvFocus(
                shape = buttonShape,
                requester = requester,
                onClick = onClick,
            )
            .then(if (primary) Modifier.background(GoldBrush) else Modifier.background(Color(0x26FFFFFF)))
            .padding(horizontal = 26.dp, vertical = 14.dp),
        contentAlignment = Alignment.Center,
    ) {
        // The text color switches with primary so it contrasts with the gold or translucent
        // background.
        Text(
            text,
            color = if (primary) GoldText else Color.White,
            fontSize = 17.sp,
            fontWeight = FontWeight.ExtraBold,
        )
    }
}

/** Tək xətt üslubu pill chip — seçili olanda ağ zəmin. */
@Composable
fun TvPill(
    text: String,
    on: Boolean,
    requester: FocusRequester? = null,
    onClick: () -> Unit,
) {
    // The pill zooms more than the button (1.08f) and takes no modifier parameter, so callers
    // cannot resize it.
    Box(
        Modifier
            .tvFocus(
                shape = CircleShape,
                zoom = 1.08f,
                requester = requester,
                onClick = onClick,
            )
            .background(if (on) Color.White else Color(0x1FFFFFFF))
            .padding(horizontal = 20.dp, vertical = 9.dp),
        contentAlignment = Alignment.TopStart,
    ) {
        // When on is true, dark text sits on the white background, and maxLines keeps the chip to
        // one line.
        Text(
            text,
            color = if (on) Color(0xFF0C0D12) else Color.White,
            fontSize = 15.sp,
            fontWeight = FontWeight.Bold,
            maxLines = 1,
        )
    }
}
