package az.aliptv.app

import android.app.Activity
import android.app.UiModeManager
import android.content.Intent
import android.content.res.Configuration
import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.ExperimentalComposeUiApi
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.AccessibilityAction
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.SemanticsPropertyKey
import androidx.compose.ui.semantics.getAllSemanticsNodes
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.text.AnnotatedString
import java.time.Duration
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.android.controller.ActivityController
import org.robolectric.Shadows.shadowOf

/** Drives the Compose screens of the app through their semantics, as a finger or remote would. */
object Ui {
    /** Makes this run a television (UI mode television), as isTvDevice sees it; call before launching. */
    fun tv(qualifiers: String = "+television") {
        RuntimeEnvironment.setQualifiers(qualifiers)
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(UiModeManager::class.java))
            .setCurrentModeType(Configuration.UI_MODE_TYPE_TELEVISION)
    }

    private val launched = ArrayList<ActivityController<*>>()

    /** Starts [cls] as the system would (created, started, resumed); [close] ends it. */
    fun <T : Activity> launch(cls: Class<T>, intent: Intent? = null): ActivityController<T> =
        Robolectric.buildActivity(cls, intent).setup().also { launched += it }

    /**
     * For @After: ends what [launch] started and lets Compose finish its queued work. A dispatch
     * left pending when a test ends stalls recomposition in every later test of the JVM.
     */
    fun close() {
        launched.forEach { if (!it.get().isDestroyed) it.pause().stop().destroy() }
        launched.clear()
        idle()
    }

    /**
     * For @After: stops Engine, waits until its player's thread has taken the stop, then runs what
     * that thread sent back. The player outlives the test, and a reply of its thread that the main
     * looper still held when the test ended would be dropped, leaving the player's state stale in
     * every later test (its acks stay short, so it shows no error or state change again).
     */
    fun stopEngine() {
        Engine.stop()
        if (Engine.hasPlayer()) CountDownLatch(1).also { Handler(Engine.player.playbackLooper).post(it::countDown) }.await(5, TimeUnit.SECONDS)
        idle()
    }

    /** Runs the main looper for [ms] of virtual time, a frame at a time. */
    fun idle(ms: Long = 300) {
        var left = ms
        while (left > 0) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16)); left -= 16 }
    }

    /** Idles until [cond] holds, letting background threads (network, IO) run meanwhile. */
    fun waitFor(timeoutMs: Long = 15_000, what: String = "condition", cond: () -> Boolean) {
        val end = System.currentTimeMillis() + timeoutMs
        while (!cond()) {
            if (System.currentTimeMillis() > end) throw AssertionError("timed out waiting for $what; screen: ${texts()}")
            idle(48); Thread.sleep(10)
        }
    }

    /** Every window of the process (activities and dialogs), newest last. */
    @Suppress("UNCHECKED_CAST")
    fun windows(): List<View> {
        val wmg = Class.forName("android.view.WindowManagerGlobal")
        val g = wmg.getMethod("getInstance").invoke(null)
        val f = wmg.getDeclaredField("mViews").apply { isAccessible = true }
        return ArrayList(f.get(g) as List<View>)
    }

    private fun roots(v: View, out: MutableList<ViewRootForTest>) {
        if (v is ViewRootForTest) out += v
        if (v is ViewGroup) for (i in 0 until v.childCount) roots(v.getChildAt(i), out)
    }

    /** Semantics nodes of all visible Compose roots, dialogs included (merged as a user sees them). */
    @OptIn(ExperimentalComposeUiApi::class)
    fun nodes(): List<SemanticsNode> {
        val rs = ArrayList<ViewRootForTest>()
        windows().filter { it.isShown }.forEach { roots(it, rs) }
        return rs.flatMap { r -> r.measureAndLayoutForTest(); r.semanticsOwner.getAllSemanticsNodes(true) }
    }

    private fun SemanticsNode.label(): String =
        (config.getOrNull(SemanticsProperties.Text).orEmpty().map { it.text } +
            listOfNotNull(config.getOrNull(SemanticsProperties.EditableText)?.text) +
            config.getOrNull(SemanticsProperties.ContentDescription).orEmpty()).joinToString(" ")

    fun texts(): List<String> = nodes().map { it.label() }.filter { it.isNotBlank() }

    fun has(text: String) = texts().any { text in it }

    fun find(text: String): SemanticsNode =
        nodes().firstOrNull { text in it.label() } ?: throw AssertionError("no node with '$text' in ${texts()}")

    /** Taps the clickable that holds [text] (or its nearest clickable parent). */
    fun click(text: String, idleMs: Long = 300) {
        action(text, SemanticsActions.OnClick).invoke()
        idle(idleMs)
    }

    /** The [key] action of the node that holds [text], or of its nearest parent that has one. */
    private fun <T : Function<Boolean>> action(text: String, key: SemanticsPropertyKey<AccessibilityAction<T>>): T {
        var n: SemanticsNode? = find(text)
        while (n != null && n.config.getOrNull(key) == null) n = n.parent
        return n?.config?.getOrNull(key)?.action ?: throw AssertionError("'$text' has no ${key.name}")
    }

    /** As a remote: once the screen has put its first focus (after a delay on the real clock), focuses what holds [text]. */
    fun focus(text: String) {
        waitFor(what = "first focus") { nodes().any { it.config.getOrNull(SemanticsProperties.Focused) == true } }
        action(text, SemanticsActions.RequestFocus).invoke()
        idle()
    }

    /** A finger's tap (down, then up) on the middle of what holds [text], as touch events to [a]. */
    fun touch(a: Activity, text: String) {
        val c = find(text).boundsInWindow.center
        val t = SystemClock.uptimeMillis()
        for ((at, act) in listOf(t to MotionEvent.ACTION_DOWN, t + 50 to MotionEvent.ACTION_UP))
            MotionEvent.obtain(t, at, act, c.x, c.y, 0).also { a.dispatchTouchEvent(it); it.recycle() }
        idle()
    }

    /** Types [value] into the text field whose label, placeholder or text contains [label]. */
    fun type(label: String, value: String) {
        val n = nodes().firstOrNull { it.config.getOrNull(SemanticsActions.SetText) != null && label in it.label() }
            ?: throw AssertionError("no text field '$label' in ${texts()}")
        n.config[SemanticsActions.SetText].action!!.invoke(AnnotatedString(value))
        idle()
    }

    /** Presses and releases a remote or keyboard key in [a]. */
    fun key(a: Activity, code: Int) {
        a.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, code))
        a.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_UP, code))
        idle()
    }
}
