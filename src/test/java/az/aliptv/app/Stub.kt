package az.aliptv.app

import java.io.Closeable
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit

/** Starts the Xtream panel stand-in (stubs/xtream_stub.py) on 127.0.0.1 and a free port, and records its requests. */
class Stub(blockGet: Boolean = false) : Closeable {
    private val proc: Process = ProcessBuilder(
        listOf("python3", "stubs/xtream_stub.py", "--port", "0") + if (blockGet) listOf("--block-get") else emptyList()
    ).redirectError(ProcessBuilder.Redirect.INHERIT).start()
    private val lines = CopyOnWriteArrayList<String>()
    private val ready = CountDownLatch(1)
    @Volatile private var readyPort = 0

    val port: Int
    val base: String
    val user = "demo"
    val pass = "demo"
    val getPhp: String

    init {
        Thread {
            proc.inputStream.bufferedReader().forEachLine { l ->
                when {
                    l.startsWith("READY ") -> { readyPort = l.substring(6).trim().toInt(); ready.countDown() }
                    l.startsWith("REQ ") -> lines += l.substring(4)
                }
            }
            ready.countDown()
        }.apply { isDaemon = true }.start()
        if (!ready.await(20, TimeUnit.SECONDS) || readyPort == 0) {
            proc.destroyForcibly()
            throw IllegalStateException("stubs/xtream_stub.py did not start")
        }
        port = readyPort
        base = "http://127.0.0.1:$port"
        getPhp = "$base/get.php?username=$user&password=$pass&type=m3u_plus&output=ts"
    }

    /** The REQ lines seen so far, without "REQ ": "GET /path?query ua=… ref=…". */
    fun requests(): List<String> = lines.toList()

    /** The first request line containing [part]; plain polling, safe while the main looper is paused. */
    fun awaitRequest(part: String, timeoutMs: Long = 15_000): String {
        val end = System.currentTimeMillis() + timeoutMs
        while (true) {
            lines.firstOrNull { it.contains(part) }?.let { return it }
            if (System.currentTimeMillis() > end) throw AssertionError("no request with '$part'; seen: ${requests()}")
            Thread.sleep(20)
        }
    }

    override fun close() {
        proc.destroy()
        if (!proc.waitFor(3, TimeUnit.SECONDS)) proc.destroyForcibly()
    }
}
