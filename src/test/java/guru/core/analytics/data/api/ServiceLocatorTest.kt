/*
 * Tests ServiceLocator, the object that builds the analytics repository and its Retrofit and
 * OkHttp stack. The tests cover upload requests and headers, server time calibration, failure
 * reporting, base URL choice, DNS modes, the interceptor switch and the DNS helpers. Because its
 * state lives in the object, setUp resets its fields by reflection before each test, and a fresh
 * MockWebServer receives each test's uploads. Retrofit and the OkHttp client are reached through
 * the invocation handler of the API proxy.
 */
package guru.core.analytics.data.api

import android.net.Uri
import guru.core.analytics.data.api.cronet.CastboxCronetInterceptor
import guru.core.analytics.data.api.dns.CompositeDns
import guru.core.analytics.data.api.dns.CustomDns
import guru.core.analytics.data.api.dns.StaticDns
import guru.core.analytics.data.local.PreferencesManager
import guru.core.analytics.data.model.GuruAnalyticsAudit
import guru.core.analytics.handler.AnalyticsCode
import guru.core.analytics.handler.EventHandler
import guru.core.analytics.utils.DateTimeUtils
import okhttp3.Headers
import okhttp3.OkHttpClient
import okhttp3.mockwebserver.*
import org.junit.After
import org.junit.Assert.*
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowSystemClock
import retrofit2.Retrofit
import java.lang.reflect.Proxy
import java.net.InetAddress
import java.time.Duration
import java.util.Date
import java.util.zip.GZIPInputStream

@RunWith(RobolectricTestRunner::class)
class ServiceLocatorTest {
    private val context = RuntimeEnvironment.getApplication()
    private val server = MockWebServer()
    /**
     * The URL is read on every access, because the server has a port only after start().
     */
    private val url get() = server.url("/").toString()

    @Before
    fun setUp() {
        // ServiceLocator is an object: its state outlives each test, so start each from scratch.
        set("guruRepository", null)
        set("minResponseTime", Long.MAX_VALUE)
        // Mode 0 with Cronet off is the starting point for each test; tests that change these
        // values rely on this reset.
        ServiceLocator.setDnsMode(0)
        ServiceLocator.setCronet(false)
        PreferencesManager.getInstance(context).uploadEventBaseUrl = null
        server.start()
    }

    @After
    fun tearDown() = server.shutdown()

    private fun set(name: String, value: Any?) =
        ServiceLocator::class.java.getDeclaredField(name).apply { isAccessible = true }.set(null, value)

    private fun retrofit(): Retrofit {
        // analyticsApi is a Retrofit proxy; its handler's this$0 field points back to the Retrofit
        // that created it.
        val handler = Proxy.getInvocationHandler(ServiceLocator.provideGuruRepository(context).analyticsApi)
        return handler.javaClass.getDeclaredField("this$0").apply { isAccessible = true }.get(handler) as Retrofit
    }

    private fun client() = retrofit().callFactory() as OkHttpClient

    private fun upload() {
        server.enqueue(MockResponse())
        // blockingGet waits for the upload and rethrows its error, which
        // failedCallIsReportedAndFails relies on.
        ServiceLocator.provideGuruRepository(context).uploadEvents("""{"e":1}""").blockingGet()
    }

    @Test
    fun uploadPostsGzippedJsonWithHeaders() {
        ServiceLocator.addHeaderParam("x_app", "demo")
        // A blank header value is expected to be dropped rather than sent.
        ServiceLocator.addHeaderParam("x_blank", " ")
        ServiceLocator.provideGuruRepository(context, Uri.parse(url))
        upload()
        val request = server.takeRequest()
        assertEquals("POST /event", "${request.method} ${request.path}")
        assertEquals("gzip", request.getHeader("Content-Encoding"))
        assertEquals("event", request.getHeader("x_event_type"))
        assertEquals("demo", request.getHeader("x_app"))
        assertNull(request.getHeader("x_blank"))
        assertEquals("""{"e":1}""", GZIPInputStream(request.body.inputStream()).reader().readText())
    }

    @Test
    fun fastestRoundTripCalibratesServerTime() {
        // setUp set minResponseTime to Long.MAX_VALUE, so the first trip is taken as the fastest.
        ServiceLocator.provideGuruRepository(context, Uri.parse(url))
        // (round trip ms, server Date in s, expected server time): the slower 4 s trip is ignored.
        val trips = listOf(Triple(2000L, 1_000_000_000L, 1_000_000_001_000L),
            Triple(4000L, 1_100_000_000L, 1_000_000_001_000L), Triple(1000L, 1_200_000_000L, 1_200_000_000_500L))
        // Trace: a 2000 ms trip with a Date of 1,000,000,000 s gives 1,000,000,000,000 + 2000/2 =
        // 1,000,000,001,000 ms; the slower 4000 ms trip leaves this unchanged; a 1000 ms trip
        // gives 1,200,000,000,000 + 500.
        for ((trip, date, time) in trips) {
            server.dispatcher = object : QueueDispatcher() {
                override fun dispatch(request: RecordedRequest): MockResponse {
                    // Advancing Robolectric's clock before answering makes the client measure
                    // exactly this round trip.
                    ShadowSystemClock.advanceBy(Duration.ofMillis(trip))
                    return MockResponse().setHeaders(Headers.Builder().set("Date", Date(date * 1000)).build())
                }
            }
            upload()
            val offset = DateTimeUtils.eventAt() - time
            // The 0 to 900 ms window allows for time passing between calibration and the eventAt
            // read.
            assertTrue("offset $offset", offset in 0..900)
        }
    }

    @Test
    fun failedCallIsReportedAndFails() {
        val codes = mutableListOf<AnalyticsCode>()
        EventHandler.INSTANCE.addEventHandler { code, _ -> codes.add(code) }
        ServiceLocator.provideGuruRepository(context, Uri.parse(url))
        // With the server shut down, the call cannot connect and fails.
        server.shutdown()
        assertThrows(Exception::class.java) { upload() }
        // The failure must also be reported to event handlers as ERROR_API, not only thrown.
        assertTrue(AnalyticsCode.ERROR_API in codes)
    }

    @Test
    fun baseUrlIsUriThenStoredThenProduction() {
        val preferences = PreferencesManager.getInstance(context)
        preferences.uploadEventBaseUrl = "http://stored.test/"
        ServiceLocator.provideGuruRepository(context, Uri.parse("http://explicit.test/"))
        // An explicit Uri takes precedence over the stored preference.
        assertEquals("http://explicit.test/", retrofit().baseUrl().toString())
        set("guruRepository", null)
        // With the repository cleared, the stored preference is used.
        assertEquals("http://stored.test/", retrofit().baseUrl().toString())
        set("guruRepository", null)
        preferences.uploadEventBaseUrl = ""
        // An empty stored value falls back to the built-in production URL.
        assertEquals("https://collect.analytics.example/", retrofit().baseUrl().toString())
        ServiceLocator.updateAnalyticsBaseUrl(context, " ")
        // A blank update URL is ignored, so the base URL stays the same.
        assertEquals("https://collect.analytics.example/", retrofit().baseUrl().toString())
        ServiceLocator.updateAnalyticsBaseUrl(context, url)
        upload()
        assertEquals("/event", server.takeRequest().path)
    }

    @Test
    fun dnsModesResolveWithUploadIps() {
        // The upload IP is the server's own address, so every DNS mode still reaches it.
        val ip = InetAddress.getByName(server.hostName).hostAddress!!
        val types = listOf(CustomDns::class, CompositeDns::class, StaticDns::class)
        ServiceLocator.setUploadIpAddress(listOf(ip))
        ServiceLocator.provideGuruRepository(context, Uri.parse(url))
        // Modes 0, 1 and 2 select CustomDns, CompositeDns and StaticDns, and each mode is mirrored
        // into GuruAnalyticsAudit.
        for (mode in 0..2) {
            ServiceLocator.setDnsMode(mode)
            // The base URL is updated after each mode change so that the client is rebuilt with
            // the new DNS.
            ServiceLocator.updateAnalyticsBaseUrl(context, url)
            assertTrue(types[mode].isInstance(client().dns))
            assertEquals(mode, GuruAnalyticsAudit.dnsMode)
            upload()
            assertEquals("/event", server.takeRequest().path)
        }
        ServiceLocator.setDnsMode(1)
        ServiceLocator.updateAnalyticsBaseUrl(context, url)
        val composite = client().dns as CompositeDns
        ServiceLocator.setUploadIpAddress(listOf("10.0.0.1"))
        ServiceLocator.preloadDns("localhost")
        // preloadDns updates the list in the background, so this polls for up to about 5 s for the
        // composite to pick up the new IP.
        for (i in 0..50) if (composite.ipAddress != listOf("10.0.0.1")) Thread.sleep(100)
        assertEquals(listOf("10.0.0.1"), composite.ipAddress)
    }

    @Test
    fun cronetInterceptorStillDelivers() {
        ServiceLocator.setCronet(true)
        ServiceLocator.provideGuruRepository(context, Uri.parse(url))
        // The Cronet interceptor must come last in the chain, and uploads must still carry the
        // gzip header through it.
        assertTrue(client().interceptors.last() is CastboxCronetInterceptor)
        upload()
        assertEquals("gzip", server.takeRequest().getHeader("Content-Encoding"))
    }

    @Test
    fun googleDnsApiAsksResolveForARecords() {
        // Only the request is built and nothing is sent, so the test runs offline.
        val request = ServiceLocator.createGoogleDnsApi(context).resolve("localhost").request()
        assertEquals("https://dns.google.com/resolve?type=A&name=localhost", request.url.toString())
    }

    @Test
    fun staticDnsAnswersGivenIpsElseSystem() {
        assertEquals(listOf(InetAddress.getByName("10.0.0.2")), StaticDns(listOf("10.0.0.2")).lookup("localhost"))
        // With null IPs, StaticDns falls back to the system resolver, which answers localhost with
        // loopback addresses.
        assertTrue(StaticDns(null).lookup("localhost").all { it.isLoopbackAddress })
    }

    @Test
    fun compositeDnsKeepsFoundHostsElseCandidateIps() {
        val dns = CompositeDns()
        dns.candidateIpAddress = listOf("10.0.0.3")
        assertTrue(dns.lookup("localhost").all { it.isLoopbackAddress })
        // A host the system resolves still records the candidate list as ipAddress.
        assertEquals(listOf("10.0.0.3"), dns.ipAddress)
        // An invalid IPv6 literal fails in the system resolver without asking any DNS server.
        assertEquals(listOf(InetAddress.getByName("10.0.0.3")), dns.lookup("[x]"))
    }
}
