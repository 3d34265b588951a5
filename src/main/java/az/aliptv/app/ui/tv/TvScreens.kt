package az.aliptv.app.ui.tv

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.Modifier
import az.aliptv.app.data.Store
import az.aliptv.app.ui.Dest
import az.aliptv.app.ui.HomeVM
import az.aliptv.app.ui.bg

/** True when running on an Android TV device / leanback mode. */
fun isTvDevice(ctx: android.content.Context): Boolean {
    val uiMode = ctx.getSystemService(android.content.Context.UI_MODE_SERVICE) as android.app.UiModeManager
    val pm = ctx.packageManager
    // Any one signal counts as TV: the current UI mode or either leanback feature.
    return uiMode.currentModeType == android.content.res.Configuration.UI_MODE_TYPE_TELEVISION ||
        pm.hasSystemFeature(android.content.pm.PackageManager.FEATURE_LEANBACK) ||
        pm.hasSystemFeature("android.software.leanback_only")
}

@Composable
fun TvRoot(vm: HomeVM) {
    val playlists by Store.playlists.collectAsState()
    // Saveable so the chosen section survives configuration changes.
    var dest by rememberSaveable { mutableStateOf(Dest.Gate) }
    // With no playlists only the login screen shows and no back handler is registered, so back
    // goes to the system.
    if (playlists.isEmpty()) { TvLogin(vm); return }
    // Back: from a section return to the gate.
    BackHandler(enabled = dest != Dest.Gate) { dest = Dest.Gate }
    Box(Modifier.fillMaxSize().background(bg)) {
        when (dest) {
            Dest.Gate -> TvGate(vm) { dest = it }
            // Live can only exit to the gate; every other section is handled by TvVod.
            Dest.Live -> TvLive(vm) { dest = Dest.Gate }
            else -> TvVod(dest, vm) { dest = it }
        }
    }
}
