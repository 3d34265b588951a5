/*
 * Shows the saved playlists as accounts: a header chip with the current account, and a dialog for
 * choosing, refreshing, deleting and adding accounts. Both composables read the shared flows in
 * Store and change them through Store.setActive and Store.delete, so every view that collects
 * those flows updates without being told. Refresh and add go through HomeVM and the add dialog.
 * While vm.busy is true, refresh is disabled.
 */
package az.aliptv.app.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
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

import az.aliptv.app.data.Store
import az.aliptv.app.data.Vod

// ═════════════ AccountsDialog ═════════════

@Composable
fun AccountsDialog(vm: HomeVM, onDismiss: () -> Unit) {
    val playlists by Store.playlists.collectAsState()
    val activeId by Store.activeId.collectAsState()
    val busy by vm.busy.collectAsState()
    var showAdd by remember { mutableStateOf(false) }
    // Recomputed only when the playlist list changes. The set marks which playlists are also
    // Xtream accounts, so each row can show its type and the film/serial tag with a set lookup
    // instead of a list search.
    val accIds = remember(playlists) { Vod.accounts().map { it.id }.toSet() }
    // This is not remembered, so it is read again on each recomposition. The row highlight follows
    // whatever Store reports as active at that time.
    val accId = Store.active()?.id

    AlertDialog(
        onDismissRequest = onDismiss,
        confirmButton = { TextButton(onClick = onDismiss) { Text("Bağla") } },
        title = { Text("Hesablar", fontSize = 18.sp, fontWeight = FontWeight.ExtraBold) },
        text = {
            Column {
                Text(
                    "Birini seçin: canlı TV, filmlər və seriallar seçilən hesaba görə dəyişir.",
                    color = muted, fontSize = 12.5.sp,
                    modifier = Modifier.padding(bottom = 10.dp)
                )
                // The height cap keeps a long account list scrolling inside the dialog. Without it
                // the list would push the add button out of view.
                LazyColumn(modifier = Modifier.heightIn(max = 340.dp)) {
                    // Keying rows by id keeps each row's state with the same playlist when items
                    // are added or deleted. Lazy lists fail on duplicate keys, so ids must be
                    // unique.
                    items(playlists, key = { it.id }) { p ->
                        val isActive = p.id == accId
                        // Clip, background and border come before clickable, so the ripple stays
                        // inside the rounded shape. The padding comes after it, so the whole
                        // padded row is the tap target. Tapping a row makes that playlist active
                        // and leaves the dialog open.
                        Row(
                            modifier = Modifier
                                .fillMaxWidth()
                                .padding(vertical = 4.dp)
                                .clip(RoundedCornerShape(14.dp))
                                .background(
                                    if (isActive) Color(0x1FE6B94D) else Color(0x0FFFFFFF)
                                )
                                .border(
                                    1.dp,
                                    if (isActive) gold else Color(0x14FFFFFF),
                                    RoundedCornerShape(14.dp)
                                )
                                .clickable { Store.setActive(p.id) }
                                .padding(12.dp),
                            verticalAlignment = Alignment.CenterVertically
                        ) {
                            // radio dot
                            Box(
                                Modifier
                                    .size(22.dp)
                                    .clip(CircleShape)
                                    .border(2.dp, if (isActive) gold else muted, CircleShape)
                                    .padding(4.dp)
                                    .background(
                                        if (isActive) gold else Color.Transparent,
                                        CircleShape
                                    )
                            )
                            Column(Modifier.weight(1f).padding(horizontal = 12.dp)) {
                                Text(p.name, fontWeight = FontWeight.Bold,
                                    maxLines = 1, overflow = TextOverflow.Ellipsis)
                                // The Xtream check comes first, so an Xtream account is never
                                // labelled as a file or M3U. For example, an Xtream account with
                                // 120 channels reads "Xtream · 120 kanal · film/serial", and a
                                // playlist with no url and 45 channels reads "Fayl · 45 kanal".
                                val sub = (if (accIds.contains(p.id)) "Xtream" else if (p.url == null) "Fayl" else "M3U") +
                                    " · " + p.count + " kanal" +
                                    (if (accIds.contains(p.id)) " · film/serial" else "")
                                Text(sub, color = muted, fontSize = 12.sp)
                            }
                            // Only playlists loaded from a url can be refreshed, so file-based
                            // entries get no refresh button. The button is disabled while any
                            // refresh is running, which stops overlapping refreshes from this
                            // dialog.
                            if (p.url != null) {
                                TextButton(
                                    onClick = { vm.refresh(p.id) },
                                    enabled = !busy
                                ) { Text("Yenilə") }
                            }
                            // Deletion happens at once, with no confirmation, and the row
                            // disappears when Store.playlists emits the shorter list.
                            TextButton(onClick = { Store.delete(p.id) }) {
                                Text("Sil", color = errorColor())
                            }
                        }
                    }
                }
                if (busy) Text("Yenilənir…", color = muted, modifier = Modifier.padding(top = 8.dp))
                Spacer(Modifier.height(10.dp))
                GoldButton(
                    text = "＋  Hesab əlavə et",
                    onClick = { showAdd = true },
                    modifier = Modifier.fillMaxWidth(),
                )
            }
        },
        containerColor = card
    )
    // The add dialog opens over this dialog, which stays open. Closing the add dialog returns to
    // the account list.
    if (showAdd) AddAccountDialog(vm) { showAdd = false }
}

@Composable
internal fun errorColor(): Color = MaterialTheme.colorScheme.error

// ═════════════ Header account chip ═════════════

@Composable
fun AccountChip(vm: HomeVM) {
    val playlists by Store.playlists.collectAsState()
    val activeId by Store.activeId.collectAsState()
    var open by remember { mutableStateOf(false) }
    var add by remember { mutableStateOf(false) }
    // Keyed on both flows, so the chip looks up the active playlist again when the list or the
    // selected id changes.
    val active = remember(playlists, activeId) { Store.active() }

    Row(verticalAlignment = Alignment.CenterVertically) {
        // Opener pill
        Row(
            modifier = Modifier
                .clip(CircleShape)
                .background(Color(0x1FFFFFFF))
                .border(1.dp, Color(0x1FFFFFFF), CircleShape)
                .clickable { open = true }
                .padding(start = 5.dp, top = 5.dp, end = 12.dp, bottom = 5.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // A name of null falls back to "A". Otherwise the first character is uppercased for
            // the gold badge.
            val initial = (active?.name?.take(1) ?: "A").uppercase()
            Box(
                Modifier.size(26.dp).clip(CircleShape).background(GoldBrush),
                contentAlignment = Alignment.Center
            ) {
                Text(initial, color = GoldText, fontSize = 11.sp, fontWeight = FontWeight.ExtraBold)
            }
            Text(
                active?.name ?: "Hesab",
                modifier = Modifier.padding(start = 7.dp).widthIn(max = 110.dp),
                fontSize = 12.5.sp, fontWeight = FontWeight.Bold,
                maxLines = 1, overflow = TextOverflow.Ellipsis
            )
            Text(" ▾", color = muted, fontSize = 11.sp)
        }
        // Add button
        Spacer(Modifier.width(6.dp))
        Box(
            modifier = Modifier
                .size(34.dp)
                .clip(CircleShape)
                .background(GoldBrush)
                .clickable { add = true },
            contentAlignment = Alignment.Center
        ) { Text("＋", color = GoldText, fontSize = 18.sp, fontWeight = FontWeight.ExtraBold) }
    }

    // The two flags are independent, so both dialogs could be shown together. The accounts dialog
    // can also open its own add dialog through its button.
    if (open) AccountsDialog(vm, onDismiss = { open = false })
    if (add) AddAccountDialog(vm, onDismiss = { add = false })
}
