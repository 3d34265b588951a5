package az.aliptv.app.ui.tv

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.rotate
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import az.aliptv.app.R
import az.aliptv.app.ui.AccountForm
import az.aliptv.app.ui.HomeVM
import az.aliptv.app.ui.bg
import az.aliptv.app.ui.muted
import az.aliptv.app.ui.tint

// TV login screen: a row with a poster backdrop and bottom caption on the left,
// and the scrollable account form on the right.
@Composable
fun TvLogin(vm: HomeVM) {
    Row(Modifier.fillMaxSize().background(bg), horizontalArrangement = Arrangement.Start, verticalAlignment = Alignment.Top) {
        // Rotated poster tiles over a soft radial glow.
        Box(Modifier.weight(1f).fillMaxHeight().background(
            Brush.radialGradient(listOf(Color(0x557A63FF), Color.Transparent)))) {
            Box(Modifier.fillMaxSize().padding(start = 50.dp, top = 40.dp)) {
                // Each Triple is (x dp, y dp, rotation degrees). The index keys tint() as
                // "tvposter$i", so each tile gets its own tint. Padding comes before size, which
                // turns it into the tile's offset inside the stacking Box. Rotate comes before
                // clip, so the rounded corners turn with the tile.
                listOf(Triple(0, 10, -6f), Triple(150, 60, 4f),
                    Triple(300, 0, -3f), Triple(60, 250, 5f), Triple(210, 290, -5f),
                    Triple(360, 240, 4f)).forEachIndexed { i, (x, y, ang) ->
                    Box(Modifier.padding(start = x.dp, top = y.dp).size(130.dp, 190.dp)
                        .rotate(ang).clip(RoundedCornerShape(16.dp))
                        .background(tint("tvposter$i", .32f)))
                }
            }
            // This is declared after the tiles so it draws over them. startY is in pixels, not dp,
            // and it fades the lower tiles into bg so the caption stays readable.
            Box(Modifier.fillMaxSize().background(Brush.verticalGradient(
                listOf(Color.Transparent, bg), startY = 400f)))
            Column(Modifier.align(Alignment.BottomStart).padding(start = 56.dp, end = 30.dp, bottom = 56.dp), Arrangement.Top, Alignment.Start) {
                Text("Axşamı özünüzə aid edin.", fontSize = 42.sp, fontWeight = FontWeight.ExtraBold, lineHeight = 46.sp)
                Text("Canlı televiziya, filmlər və seriallar bir yerdə.",
                    color = Color(0xFFCDD2E0), fontSize = 18.sp, modifier = Modifier.padding(top = 10.dp))
            }
        }
        // The fixed 560dp panel leaves the rest of the width to the weighted poster Box. The
        // background sits outside verticalScroll and stays put, while the padding sits inside and
        // scrolls with the content.
        Column(Modifier.width(560.dp).fillMaxHeight().background(Color(0xFF07080D),
            )
            .verticalScroll(rememberScrollState())
            .padding(horizontal = 48.dp, vertical = 36.dp),
            Arrangement.Top, Alignment.Start) {
            Image(painterResource(R.drawable.logo_word), "ALİPTV",
                Modifier.height(80.dp).align(Alignment.Start))
            Text("Hesabınıza daxil olun", color = muted, fontSize = 17.sp,
                modifier = Modifier.padding(top = 4.dp, bottom = 20.dp))
            AccountForm(vm, {})
            Text("İpucu: sahəyə OK basın, ekran klaviaturası açılır. Telefon varsa Google TV tətbiqindən yazmaq daha rahatdır.",
                color = muted, fontSize = 13.sp, modifier = Modifier.padding(top = 16.dp))
        }
    }
}
