/*
 * Runs the analytics client end to end against a local MockWebServer. Events are logged, then
 * uploaded in gzipped batches while upload notifications are counted, and finally the requests the
 * server received are printed. The server's fail-fast response makes it answer every upload with
 * an empty 200. The base URL is stored in preferences before initialize so that uploads go to this
 * server.
 */
package guru.core.analytics

import androidx.work.Configuration
import androidx.work.WorkManager
import guru.core.analytics.data.local.PreferencesManager
import guru.core.analytics.handler.AnalyticsCode
import guru.core.analytics.handler.EventHandler
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.QueueDispatcher
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit
import java.util.zip.GZIPInputStream

@RunWith(RobolectricTestRunner::class)
class AnalyticsExample {
    @Test
    fun run() {
        val app = RuntimeEnvironment.getApplication()
        // WorkManager is initialized by hand, since a Robolectric application does not set it up
        // by itself.
        WorkManager.initialize(app, Configuration.Builder().build())

        // A local server that takes every upload.
        val server = MockWebServer()
        (server.dispatcher as QueueDispatcher).setFailFast(MockResponse())
        // The URL must be stored before initialize is called for the client to pick it up.
        PreferencesManager.getInstance(app).uploadEventBaseUrl = server.url("/").toString()

        // The latch waits for two successful upload notifications, the count expected when
        // batchLimit 2 splits three events into two batches.
        val uploads = CountDownLatch(2)
        EventHandler.INSTANCE.addEventHandler { code, data ->
            println("notified $code $data")
            if (code == AnalyticsCode.UPLOAD_SUCCESS) uploads.countDown()
        }

        val analytics = GuruAnalytics.INSTANCE
        analytics.initialize(app, debug = true, batchLimit = 2)
        analytics.logEvent("level_start", "game", mapOf("level" to 1))
        analytics.logEvent("level_end", "game", mapOf("level" to 1, "score" to 120))
        analytics.logEvent("purchase", params = mapOf("sku" to "coins_100"))

        // The first upload pass comes about 5 seconds after the start.
        uploads.await(30, TimeUnit.SECONDS)
        // takeRequest waits up to 1 s and returns null when nothing more has arrived, which ends
        // the loop; this also runs if the 30 s await timed out.
        while (true) {
            val request = server.takeRequest(1, TimeUnit.SECONDS) ?: break
            // Upload bodies are gzip-compressed, so they are inflated before printing.
            val body = GZIPInputStream(request.body.inputStream()).reader().readText()
            println("server received ${request.method} ${request.path}: $body")
        }
        println("statistics: ${analytics.eventsStatistics}")
        server.shutdown()
    }
}
