/*
 * Composable channel list, fixed at 320 dp tall, where tapping a row starts that channel in Engine
 * and then closes the list.
 */
package az.aliptv.app

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import az.aliptv.app.data.Channel

@Composable
internal fun PlayerScreenList(q: List<Channel>, showList: MutableState<Boolean>) {
    LazyColumn(Modifier.height(320.dp)) {
        // Rows are keyed by URL, so every channel in q needs a distinct url.
        items(q, key = { it.url }) { s ->
            Row(Modifier.clickable {
                // Engine.idx gets the position from indexOf, which returns the first entry equal
                // to s, and that position is set before start runs.
                Engine.idx = q.indexOf(s); Engine.start(s)
                showList.value = false
            }.padding(8.dp)) { Text(s.name) }
        }
    }
}
