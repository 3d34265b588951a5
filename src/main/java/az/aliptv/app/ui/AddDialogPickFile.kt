package az.aliptv.app.ui

import android.net.Uri
import androidx.activity.compose.ManagedActivityResultLauncher

internal class AddDialogPickFile(
    private val picker: ManagedActivityResultLauncher<Array<String>, Uri?>,
) : () -> Unit {
    override fun invoke() {
        picker.launch(arrayOf("*/*"))
    }
}
