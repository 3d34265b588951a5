/*
 * Draws a rounded panel, at most 420dp wide, with a bold title over a scrollable list of the given
 * Opt entries. A row whose sel is true gets light-gold bold text and a gold check mark, and
 * tapping any row runs its act. Which entry looks selected comes entirely from the caller's opts.
 */
package az.aliptv.app

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import az.aliptv.app.ui.gold
import az.aliptv.app.ui.LightGold

// Options dialog body: a title and a list of selectable options
@Composable
internal fun OptionsDialogContent(title: String, opts: List<VodPlayerActivity.Opt>) {
    // Clip comes before background so the dark fill follows the 22dp rounded corners, and the
    // border reuses the same shape to trace that edge.
    Column(
        Modifier.widthIn(max = 420.dp).clip(RoundedCornerShape(22.dp))
            .background(Color(0xF2141722)).border(1.dp, Color(0x2EFFFFFF), RoundedCornerShape(22.dp))
            .padding(vertical = 14.dp)
    ) {
        Text(title, Modifier.padding(horizontal = 22.dp, vertical = 8.dp),
            fontWeight = FontWeight.ExtraBold, fontSize = 18.sp)
        // Height is capped at 300dp so a long option list scrolls inside the dialog instead of
        // growing it.
        LazyColumn(Modifier.heightIn(max = 300.dp)) {
            itemsIndexed(opts) { _, o ->
                Row(
                    Modifier.fillMaxWidth().clickable { o.act() }
                        .padding(horizontal = 22.dp, vertical = 13.dp),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    // weight(1f) gives the label the remaining row width, keeping the check mark
                    // at the right edge; a label longer than two lines ends in an ellipsis.
                    Text(o.label, modifier = Modifier.weight(1f), color = if (o.sel) LightGold else Color.White,
                        fontSize = 15.5.sp, fontWeight = if (o.sel) FontWeight.ExtraBold else FontWeight.Medium,
                        maxLines = 2, overflow = TextOverflow.Ellipsis)
                    if (o.sel) Text("✓", color = gold, fontSize = 18.sp, fontWeight = FontWeight.ExtraBold)
                }
            }
        }
    }
}
