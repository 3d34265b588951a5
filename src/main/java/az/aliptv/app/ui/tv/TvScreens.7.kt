package az.aliptv.app.ui.tv

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.rotate
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.unit.dp
import az.aliptv.app.ui.tint
import coil.compose.AsyncImage

// Poster wall: a rotated row of up to eight tinted tiles, alternately offset,
// each showing its poster image when a URL is present.
@Composable
private fun PosterWall(urls: List<String>, angle: Float) {
    // An empty list becomes ten blank entries so the wall still draws placeholder tiles; only
    // eight of them are used.
    val items = urls.ifEmpty { List(10) { "" } }
    Row(
        Modifier
            .fillMaxSize()
            .rotate(angle)
            .padding(top = 6.dp)
            .alpha(0.95f),
        horizontalArrangement = Arrangement.spacedBy(12.dp),
        verticalAlignment = Alignment.Top,
    ) {
        // At most eight tiles are drawn, and odd indices sit 40dp lower to stagger the row. The
        // tint key joins index and angle, e.g. i=1 with angle -6f gives "tvp1-6.0".
        items.take(8).forEachIndexed { i, url ->
            Box(
                Modifier
                    .padding(top = if (i % 2 == 0) 0.dp else 40.dp)
                    .width(120.dp)
                    .height(180.dp)
                    .clip(RoundedCornerShape(14.dp))
                    .background(tint("tvp$i$angle", .30f)),
            ) {
                // Blank URLs load no image and leave only the tinted box.
                if (url.isNotBlank()) AsyncImage(
                    model = url, contentDescription = null,
                    modifier = Modifier.fillMaxSize(), contentScale = ContentScale.Crop,
                )
            }
        }
    }
}
