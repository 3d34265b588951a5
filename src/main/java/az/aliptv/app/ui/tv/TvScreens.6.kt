package az.aliptv.app.ui.tv

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.rotate
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.unit.dp
import coil.compose.AsyncImage

// Tilted background grid of up to 4 rows of 6 logo tiles; blank placeholders fill in when no logos are given.
@Composable
private fun LogoMosaic(logos: List<String>) {
    // An empty list becomes 18 blank entries, which make 3 full rows of plain white tiles. A
    // non-empty list is used as given and is not padded.
    val source = logos.ifEmpty { List(18) { "" } }
    Column(
        modifier = Modifier
            .fillMaxSize()
            .rotate(-8f)
            .padding(top = 10.dp)
            .alpha(0.9f),
        verticalArrangement = Arrangement.spacedBy(14.dp),
        horizontalAlignment = Alignment.Start,
    ) {
        // Only the first 24 logos show (4 rows of 6). The last row may be short. Each row shifts
        // 30dp further left than the one above, so row 3 sits at -90dp and the rows form a slant.
        source.chunked(6).take(4).forEachIndexed { index, rowLogos ->
            Row(
                modifier = Modifier.offset(x = (-30 * index).dp),
                horizontalArrangement = Arrangement.spacedBy(14.dp),
                verticalAlignment = Alignment.Top,
            ) {
                rowLogos.forEach { logo ->
                    Box(
                        modifier = Modifier
                            .size(78.dp)
                            .clip(RoundedCornerShape(21.dp))
                            .background(Color.White),
                        contentAlignment = Alignment.TopStart,
                    ) {
                        // A blank URL, including every placeholder, leaves the tile plain white
                        // with no image request.
                        if (logo.isNotBlank()) {
                            AsyncImage(
                                model = logo,
                                contentDescription = null,
                                modifier = Modifier
                                    .fillMaxSize()
                                    .padding(6.dp),
                                contentScale = ContentScale.Fit,
                            )
                        }
                    }
                }
            }
        }
    }
}
