package az.aliptv.app.ui.tv

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import az.aliptv.app.data.Channel
import az.aliptv.app.ui.clean
import az.aliptv.app.ui.tint
import coil.compose.AsyncImage

// State accessors used by TvAccountButton.
private fun firstAccountFlag(state: MutableState<Boolean>) = state.value

private fun setFirstAccountFlag(state: MutableState<Boolean>, value: Boolean) {
    state.value = value
}

private fun secondAccountFlag(state: MutableState<Boolean>) = state.value

private fun setSecondAccountFlag(state: MutableState<Boolean>, value: Boolean) {
    state.value = value
}

@Composable
private fun LogoTile(c: Channel, size: Int) {
    val sizeDp = size.dp
    // Two equal white stops give a plain white fill while keeping bg a Brush, like the tint branch
    // for channels without a logo.
    val bg = if (!c.logo.isNullOrBlank())
        Brush.linearGradient(listOf(Color.White, Color.White))
    else
        tint(c.name, .4f)
    // Corner radius scales with the tile, e.g. size 48 gives about 13dp.
    Box(Modifier.size(sizeDp).clip(RoundedCornerShape((size * .27f).dp)).background(bg),
        contentAlignment = Alignment.Center) {
        if (!c.logo.isNullOrBlank()) {
            // Fit keeps the whole logo visible without cropping.
            AsyncImage(c.logo, null, Modifier.fillMaxSize().padding(4.dp), contentScale = ContentScale.Fit)
        } else {
            // Initials shown when the channel has no logo
            val ini = clean(c.name).take(2).uppercase()
            // Text size is 32% of the tile, e.g. size 48 gives 15.36sp. A cleaned name shorter
            // than two characters shows fewer initials.
            Text(ini, fontSize = (size * .32f).sp, fontWeight = FontWeight.ExtraBold)
        }
    }
}
