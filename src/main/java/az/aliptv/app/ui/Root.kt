/*
 * Composable UI root that picks what the app shows from shared state. It collects the playlist
 * list from Store and shows the login screen while that list is empty. Otherwise it keeps one
 * saveable destination, draws the matching screen above a bottom nav, and passes each of them a
 * callback that writes the destination.
 */
package az.aliptv.app.ui

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import az.aliptv.app.data.Store

// Shows the login screen until a playlist exists, then the current destination with a bottom nav.
@Composable
fun AliptvRoot(vm: HomeVM) {
    // Collecting as state recomposes on every playlist change, so emptying the list brings the
    // login screen back.
    val playlists by Store.playlists.collectAsState()
    // rememberSaveable keeps the chosen destination across recreation, starting at Gate.
    var dest by rememberSaveable { mutableStateOf(Dest.Gate) }
    // Returning here skips the BackHandler, so back is not intercepted on the login screen.
    if (playlists.isEmpty()) { LoginScreen(vm); return }
    // Back returns to the menu from any other destination.
    BackHandler(enabled = dest != Dest.Gate) { dest = Dest.Gate }
    Column(Modifier.fillMaxSize().background(bg), Arrangement.Top, Alignment.Start) {
        // Weight 1 gives the screen all the height the bottom nav leaves.
        Box(Modifier.weight(1f)) {
            when (dest) {
                Dest.Gate -> GateScreen(vm) { dest = it }
                // Every other destination, such as Film, Series and My, goes to VodScreen, which
                // receives the destination itself.
                Dest.Live -> LiveScreen(vm)
                else -> VodScreen(dest, vm) { dest = it }
            }
        }
        // The menu has no bottom nav.
        if (dest != Dest.Gate) BottomNav(dest) { dest = it }
    }
}

@Composable
private fun BottomNav(dest: Dest, onSelect: (Dest) -> Unit) {
    // Each Triple is destination, icon glyph and label, drawn in this order.
    val tabs = listOf(
        Triple(Dest.Gate, "\u25A6", "Menyu"),
        Triple(Dest.Live, "\uD83D\uDCFA", "Canlı"),
        Triple(Dest.Film, "\uD83C\uDFAC", "Filmlər"),
        Triple(Dest.Series, "\uD83C\uDF7F", "Seriallar"),
        Triple(Dest.My, "♥", "Siyahım")
    )
    Row(
        Modifier.fillMaxWidth()
            .background(Brush.verticalGradient(listOf(Color(0xE6070810), Color(0xFA070810))))
            .navigationBarsPadding().padding(top = 8.dp, bottom = 6.dp),
        Arrangement.SpaceAround, Alignment.Top
    ) {
        tabs.forEach { (id, ic, lb) ->
            val on = id == dest
            Column(
                Modifier.weight(1f).clickable { onSelect(id) }.padding(vertical = 4.dp),
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                Text(ic, fontSize = 21.sp, color = if (on) gold else Color.White,
                    modifier = Modifier.alpha(if (on) 1f else 0.5f))
                Text(lb, fontSize = 10.5.sp, fontWeight = FontWeight.Bold,
                    color = if (on) LightGold else Color(0xFF7D849A),
                    modifier = Modifier.padding(top = 3.dp))
            }
        }
    }
}
