package az.aliptv.app.ui

import android.content.Context
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.dp
import az.aliptv.app.data.Progress
import az.aliptv.app.data.VodItem

@Composable
internal fun ContinueSection(
    cont: List<Progress>,
    ctx: Context,
    series: List<VodItem>,
    onOpen: (VodItem) -> Unit,
) {
    SectionTitle("Davam et")
    LazyRow(
        contentPadding = PaddingValues(horizontal = 16.dp),
        horizontalArrangement = Arrangement.spacedBy(10.dp),
    ) {
        // Keys from ProgressItemKey let cards keep their state when cont reorders; LazyRow rejects
        // duplicate keys, so each entry's key must be unique.
        items(cont.size, key = { ProgressItemKey(cont[it]) }) { i ->
            val p = cont[i]
            ContinueCard(p, ProgressOpenAction(p, ctx, series, onOpen))
        }
    }
}
