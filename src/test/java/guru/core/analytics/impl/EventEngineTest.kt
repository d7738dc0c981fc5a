/*
 * Robolectric tests for the GuruAnalytics singleton against a MockWebServer. setUp points the
 * SDK's upload base URL at the server and records every EventHandler callback in the codes queue.
 * Each test starts the SDK, logs events, then checks gzipped request bodies in order with events()
 * and waits for reported codes with await(). The SDK, its database and its engines are shared by
 * every test in the class, so test outcomes depend on what earlier starts left running.
 */
package guru.core.analytics.impl

import android.database.DatabaseUtils
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Looper
import androidx.work.Configuration
import androidx.work.NetworkType
import androidx.work.WorkManager
import com.google.gson.JsonParser
import guru.core.analytics.GuruAnalytics
import guru.core.analytics.data.api.ServiceLocator
import guru.core.analytics.data.db.GuruAnalyticsDatabase
import guru.core.analytics.data.db.model.EventEntity
import guru.core.analytics.data.db.model.EventStatistic
import guru.core.analytics.data.local.PreferencesManager
import guru.core.analytics.data.model.EventItem
import guru.core.analytics.data.store.EventInfoStore
import guru.core.analytics.handler.AnalyticsCode
import guru.core.analytics.handler.AnalyticsCode.*
import guru.core.analytics.handler.EventHandler
import guru.core.analytics.utils.DateTimeUtils
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.QueueDispatcher
import org.junit.After
import org.junit.Assert.*
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetworkCapabilities
import java.time.Duration
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit.SECONDS
import java.util.zip.GZIPInputStream

@RunWith(RobolectricTestRunner::class)
class EventEngineTest {
    private val app = RuntimeEnvironment.getApplication()
    private val server = MockWebServer()
    private val codes = LinkedBlockingQueue<Pair<AnalyticsCode, Any?>>()
    private val sdk = GuruAnalytics.INSTANCE

    @Before
    fun setUp() {
        (server.dispatcher as QueueDispatcher).setFailFast(MockResponse())
        val url = server.url("/").toString()
        PreferencesManager.getInstance(app).uploadEventBaseUrl = url
        ServiceLocator.updateAnalyticsBaseUrl(app, url)
        // A handler is added on every setUp, and each one feeds only this test instance's queue.
        EventHandler.INSTANCE.addEventHandler { code, data -> codes.add(code to data) }
    }

    @After
    fun tearDown() {
        sdk.setEnableUpload(false) // engines of earlier tests keep polling
        server.shutdown()
    }

    /**
     * batchLimit = 2 is why three logged events go out as two requests, a and b and then c; the
     * 1-second period paces the upload passes.
     */
    private fun start() = sdk.initialize(app, debug = true, batchLimit = 2, uploadPeriodInSeconds = 1)

    /**
     * Takes codes in arrival order and drops any that do not match, so a code reported before it
     * is awaited is lost; 20 s with nothing arriving fails the test.
     */
    private fun await(code: AnalyticsCode): Any? {
        while (true) {
            val (c, data) = codes.poll(20, SECONDS) ?: throw AssertionError("no $code")
            if (c == code) return data
        }
    }

    /** The names of the events in the next request. */
    private fun events(): List<String> {
        // takeRequest gives null after 20 s, so !! fails the test when no request comes; the body
        // is gzip-compressed JSON whose events array holds objects named by their event field.
        val body = GZIPInputStream(server.takeRequest(20, SECONDS)!!.body.inputStream()).reader().readText()
        return JsonParser.parseString(body).asJsonObject["events"].asJsonArray.map { it.asJsonObject["event"].asString }
    }

    /**
     * Counts the rows of the events table straight from SQLite, bypassing the DAO.
     */
    private fun stored() = DatabaseUtils.queryNumEntries(GuruAnalyticsDatabase.getInstance().readableDatabase, "events")

    @Test
    fun startReportsSessionAndUploadsLoggedEventsInBatches() {
        start()
        listOf("a", "b", "c").forEach { sdk.logEvent(it, params = mapOf("n" to 1)) }
        assertEquals(3L, stored())
        // The session report goes out before any logged event.
        assertEquals(listOf("session_active"), events())
        await(EVENT_SESSION_ACTIVE)
        assertEquals(listOf("a", "b"), events())
        assertEquals(listOf("c"), events())
        await(UPLOAD_SUCCESS)
        await(UPLOAD_SUCCESS)
        assertEquals(EventStatistic(3, 0, 3), sdk.eventsStatistics)
        // Polls up to 50 times at 100 ms, about 5 s, for the uploaded rows to be removed before
        // requiring zero.
        for (i in 1..50) if (stored() > 0) Thread.sleep(100)
        assertEquals(0L, stored())
    }

    @Test
    fun failedUploadLeavesEventsForNextPass() {
        // The first queued response answers the session request and the 500 answers the first
        // upload of a; later requests fall back to the empty 200.
        server.enqueue(MockResponse())
        server.enqueue(MockResponse().setResponseCode(500))
        start()
        sdk.logEvent("a")
        // Discards the session_active request.
        events()
        assertEquals(listOf("a"), events())
        await(UPLOAD_FAIL)
        assertEquals(listOf("a"), events())
        await(UPLOAD_SUCCESS)
        assertEquals(1, sdk.eventsStatistics.uploaded)
    }

    @Test
    fun startDeletesExpiredAndResetsMarkedEvents() {
        GuruAnalyticsDatabase.initialize(app)
        val dao = GuruAnalyticsDatabase.getInstance().eventDao()
        // The timestamp is 8 days old (8 × 86,400,000 ms), which the test expects start to count
        // as expired.
        dao.addEvent(EventEntity(at = DateTimeUtils.eventAt() - 8 * 86_400_000L, event = "old", json = "{}"))
        dao.addEvent(EventInfoStore.deriveEvent(EventItem("left"), 0))
        // Marking both rows as in upload leaves left marked, and start must reset it so it is sent
        // again.
        assertEquals(2, dao.loadAndMarkUploadEvents(10).size)
        start()
        assertEquals(1, (await(DELETE_EXPIRED) as Map<*, *>)["expiredCount"])
        events()
        assertEquals(listOf("left"), events())
        assertEquals(1, sdk.eventsStatistics.deleted)
    }

    @Test
    fun disabledUploadSendsNothingUntilEnabled() {
        start()
        sdk.setEnableUpload(false)
        sdk.logEvent("a")
        events()
        // Seven seconds spans several 1-second upload periods, so silence means disabled upload
        // holds the event back.
        assertNull(server.takeRequest(7, SECONDS))
        sdk.setEnableUpload(true)
        assertEquals(listOf("a"), events())
    }

    @Test
    fun offlineStartEnqueuesWorkerOnceThatReportsSession() {
        WorkManager.initialize(app, Configuration.Builder().build())
        val cm = app.getSystemService(ConnectivityManager::class.java)!!
        val online = cm.activeNetworkInfo
        // A null active network makes the device look offline, so start schedules a worker instead
        // of reporting directly.
        shadowOf(cm).setActiveNetworkInfo(null)
        start()
        sdk.setEnableUpload(false)
        // Starting twice must still leave exactly one unique work, checked below.
        start()
        val works = WorkManager.getInstance(app).getWorkInfosForUniqueWork("SessionActive").get()
        assertEquals(1, works.size)
        assertEquals(NetworkType.CONNECTED, works[0].constraints.requiredNetworkType)
        assertNull(server.takeRequest(1, SECONDS))
        // Restoring the network and marking it validated lets the worker's CONNECTED constraint be
        // met.
        shadowOf(cm).setActiveNetworkInfo(online)
        val caps = ShadowNetworkCapabilities.newInstance()
        shadowOf(caps).addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED)
        shadowOf(cm).setNetworkCapabilities(cm.activeNetwork, caps)
        // WorkManager's delay runs on the main looper's clock and checks the wall clock: advance both.
        for (i in 1..40) if (server.requestCount == 0) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
            Thread.sleep(500)
        }
        assertEquals(listOf("session_active"), events())
        await(EVENT_SESSION_ACTIVE)
    }
}
