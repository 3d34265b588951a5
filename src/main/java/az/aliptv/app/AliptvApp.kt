package az.aliptv.app

import android.app.Application
import android.util.Log
import az.aliptv.app.data.Store
import java.io.File

class AliptvApp : Application() {
    override fun onCreate() {
        super.onCreate()
        Store.init(this)
        // Captured before replacement so the new handler can chain to it; it may be null.
        val default = Thread.getDefaultUncaughtExceptionHandler()
        // Saves the stack trace to crash.txt, then hands the crash to the previous handler.
        Thread.setDefaultUncaughtExceptionHandler { t, e ->
            try {
                // Overwrites the file, so only the latest crash is kept.
                File(filesDir, "crash.txt").writeText(Log.getStackTraceString(e))
            } catch (_: Throwable) {}
            default?.uncaughtException(t, e)
        }
    }
}
