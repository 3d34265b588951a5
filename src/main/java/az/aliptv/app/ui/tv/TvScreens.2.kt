package az.aliptv.app.ui.tv

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import az.aliptv.app.data.PlaylistInfo
import az.aliptv.app.data.Store
import az.aliptv.app.ui.AccountsDialog
import az.aliptv.app.ui.AddAccountDialog
import az.aliptv.app.ui.HomeVM
import az.aliptv.app.ui.goldBrush
import az.aliptv.app.ui.goldText
import az.aliptv.app.ui.muted

/**
 * Account chip and add button for the TV header; each opens its own dialog, and both can be open
 * at once.
 */
@Composable
private fun TvAccountButton(vm: HomeVM, modifier: Modifier = Modifier) {
    val playlists: List<PlaylistInfo> by Store.playlists.collectAsState()
    val activeId: String by Store.activeId.collectAsState()
    // Keyed on both collected flows so Store.active() is re-read whenever the playlist list or the
    // active id changes.
    val active = remember(playlists, activeId) { Store.active() }
    var showAccounts by remember { mutableStateOf(false) }
    var showAdd by remember { mutableStateOf(false) }
    Row(modifier, verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.spacedBy(10.dp)) {
        Row(
            Modifier.tvFocus(CircleShape, 1.06f) { showAccounts = true }
                .background(Color(0x26FFFFFF))
                .padding(start = 6.dp, top = 6.dp, end = 18.dp, bottom = 6.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            Box(
                Modifier.size(34.dp).clip(CircleShape).background(goldBrush),
                contentAlignment = Alignment.Center
            ) {
                // "A" is used only when there is no active playlist or its name is null; an empty
                // name gives an empty letter.
                val letter = (active?.name?.take(1) ?: "A").uppercase()
                Text(letter, color = goldText, fontSize = 15.sp, fontWeight = FontWeight.ExtraBold)
            }
            // Width cap plus single-line ellipsis keeps a long name from pushing the add button
            // aside.
            Text(
                active?.name ?: "Hesab",
                modifier = Modifier.padding(start = 10.dp).widthIn(max = 190.dp),
                fontSize = 16.sp,
                fontWeight = FontWeight.Bold,
                maxLines = 1,
                overflow = TextOverflow.Ellipsis
            )
            Text("  ▾", color = muted, fontSize = 14.sp)
        }
        Box(
            Modifier.size(46.dp).tvFocus(CircleShape, 1.10f) { showAdd = true }.background(goldBrush),
            contentAlignment = Alignment.Center
        ) {
            Text("＋", color = goldText, fontSize = 24.sp, fontWeight = FontWeight.ExtraBold)
        }
    }
    // Each dialog clears its own flag through its dismiss callback.
    if (showAccounts) {
        AccountsDialog(vm) { showAccounts = false }
    }
    if (showAdd) {
        AddAccountDialog(vm) { showAdd = false }
    }
}
