/*
 * Holds the add-playlist form and its two hosts: a full first screen and a dialog. AccountForm
 * keeps the typed name and link locally and reads busy and error from HomeVM. A link goes to the
 * view model through AddDialogSubmit, and a picked document goes through addUri. Both controls are
 * disabled while busy, so a second add can't start during the first, and the host's onDone decides
 * what happens after a success.
 */
package az.aliptv.app.ui

import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.imePadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.systemBarsPadding
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalClipboardManager
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import az.aliptv.app.R

// The phone's first screen while no playlist is saved. Root leaves it by itself once one is added,
// so the form's onDone does nothing. The app draws edge to edge, so the bars are padded here.
@Composable
fun LoginScreen(vm: HomeVM) {
    // Insets and IME padding come before verticalScroll, so the scroll viewport shrinks above the
    // keyboard and the fields can be scrolled into view. The content padding sits inside the
    // scroll.
    Column(
        Modifier.fillMaxSize().background(bg).systemBarsPadding().imePadding()
            .verticalScroll(rememberScrollState()).padding(horizontal = 24.dp, vertical = 20.dp),
        Arrangement.Top, Alignment.CenterHorizontally
    ) {
        Image(painterResource(R.drawable.logo_full), "ALİPTV", Modifier.height(160.dp))
        Text("Xoş gəldiniz", fontSize = 28.sp, fontWeight = FontWeight.ExtraBold, modifier = Modifier.padding(top = 8.dp))
        Text("Başlamaq üçün playlist linki və ya M3U faylı əlavə edin.", color = muted, fontSize = 14.5.sp,
            textAlign = TextAlign.Center, modifier = Modifier.padding(top = 4.dp, bottom = 22.dp))
        // widthIn caps the form at 480 dp on wide screens and leaves it at full width on narrow
        // ones.
        Column(Modifier.widthIn(max = 480.dp)) { AccountForm(vm, LoginScreenClick) }
    }
}

// The add form: a link (typed or pasted) or a picked file. onDone runs only when the add succeeds;
// Store's error text shows under the fields.
@Composable
fun AccountForm(vm: HomeVM, onDone: () -> Unit) {
    val ctx = LocalContext.current
    val clipboard = LocalClipboardManager.current
    // busy and error come from StateFlows, so the form recomposes when an add starts, ends or
    // fails.
    val busy by vm.busy.collectAsState()
    val error by vm.error.collectAsState()
    // Plain remember keeps name and link across recomposition but not across activity recreation.
    val name = remember { mutableStateOf("") }
    val link = remember { mutableStateOf("") }
    // A typed name wins; a blank one lets addUri name the playlist after the file.
    val picker = rememberLauncherForActivityResult(ActivityResultContracts.OpenDocument()) { uri ->
        if (uri != null) vm.addUri(ctx, uri, name.value, onDone)
    }
    Column(Modifier.fillMaxWidth(), verticalArrangement = Arrangement.spacedBy(10.dp)) {
        AddPlaylistTitle()
        // Each field gets its state object through a callback class rather than an inline lambda.
        OutlinedTextField(name.value, AddDialogNameChanged(name), Modifier.fillMaxWidth(),
            label = { Text("Ad (istəyə bağlı)") }, singleLine = true)
        OutlinedTextField(link.value, AddDialogLinkChanged(link), Modifier.fillMaxWidth(),
            label = { Text("Link (M3U / Xtream get.php)") }, singleLine = true,
            trailingIcon = { TextButton(AddDialogPasteLink(clipboard, link)) { Text("Yapışdır", color = gold) } })
        // A null error hides the line. Any text shows in the error colour between the fields and
        // the buttons.
        error?.let { Text(it, color = errorColor(), fontSize = 13.5.sp) }
        // The submit action receives the state objects, not their values, so it sees the text as
        // it stands at click time. It is disabled while busy.
        Button(AddDialogSubmit(vm, onDone, name, link), Modifier.fillMaxWidth(), enabled = !busy,
            shape = RoundedCornerShape(14.dp),
            colors = ButtonDefaults.buttonColors(containerColor = gold, contentColor = GoldText),
            content = LoadFromLinkLabel)
        // Uses the same busy gate as the link button, and launches the OpenDocument picker set up
        // above.
        OutlinedButton(AddDialogPickFile(picker), Modifier.fillMaxWidth(), enabled = !busy,
            shape = RoundedCornerShape(14.dp)) { Text("Fayldan yüklə", color = LightGold, fontWeight = FontWeight.Bold) }
        // The spinner row is present only while busy and disappears as soon as busy turns false.
        if (busy) Row(verticalAlignment = Alignment.CenterVertically) {
            CircularProgressIndicator(Modifier.size(18.dp), color = gold, strokeWidth = 2.dp)
            Text("Yüklənir…", color = muted, modifier = Modifier.padding(start = 10.dp))
        }
    }
}

// The add form in a dialog; it closes when the add succeeds or on its close button.
@Composable
fun AddAccountDialog(vm: HomeVM, onDismiss: () -> Unit) {
    // The form's onDone is the same onDismiss, and onDismissRequest also closes the dialog on back
    // or on a tap outside.
    AlertDialog(
        onDismissRequest = onDismiss,
        confirmButton = { TextButton(onDismiss, content = CloseLabel) },
        text = { AccountForm(vm, onDismiss) },
        containerColor = card
    )
}
