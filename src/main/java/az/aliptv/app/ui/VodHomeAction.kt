package az.aliptv.app.ui

// "VOD Home" button action
internal fun VodHomeAction(onDest: (Dest) -> Unit): () -> Unit = { onDest(Dest.VodHome) }
