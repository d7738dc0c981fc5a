/*
 * Builds and caches the one GuruRepository used for uploads, assembling its Retrofit API and
 * OkHttp client from settings held in this object. The DNS mode, upload IPs and Cronet flag are
 * read only when a client is built, so they must be set before provideGuruRepository or
 * updateAnalyticsBaseUrl to affect it. Extra headers are read on every request. Every request
 * passes through an interceptor that adds gzip and event headers, measures latency to calibrate
 * server time from the Date header, and reports failures to EventHandler before rethrowing.
 */
package guru.core.analytics.data.api

import android.content.Context
import android.net.Uri
import android.os.SystemClock
import guru.core.analytics.data.api.cronet.CastboxCronetInterceptor
import guru.core.analytics.data.api.dns.CompositeDns
import guru.core.analytics.data.api.dns.CustomDns
import guru.core.analytics.data.api.dns.GoogleDnsApi
import guru.core.analytics.data.api.dns.StaticDns
import guru.core.analytics.data.api.logging.Level
import guru.core.analytics.data.api.logging.LoggingInterceptor
import guru.core.analytics.data.local.PreferencesManager
import guru.core.analytics.data.model.GuruAnalyticsAudit
import guru.core.analytics.handler.AnalyticsCode
import guru.core.analytics.handler.EventHandler
import guru.core.analytics.utils.DateTimeUtils
import guru.core.analytics.utils.GsonUtil
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import okhttp3.Dispatcher
import okhttp3.Dns
import okhttp3.Headers
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.internal.platform.Platform
import retrofit2.Converter
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory
import timber.log.Timber
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.TimeUnit

object ServiceLocator {

    private const val PROD_ANALYTICS_API_URL = "https://collect.analytics.example/"

    private var debug = false
    /**
     * Passed to CustomDns or StaticDns when a client is built, so changing it later does not reach
     * an existing client.
     */
    private var uploadIpAddress: List<String>? = null
    /**
     * Chooses the Dns in createOkHttpClient: 1 uses the shared compositeDns, 2 uses StaticDns, and
     * 0 or any other value uses CustomDns. preloadDns does nothing unless this is 1.
     */
    private var dnsMode = 0
    /**
     * Extra headers appended to every analytics request. It is a concurrent map because the
     * interceptor iterates it on OkHttp threads while addHeaderParam may write to it from other
     * threads.
     */
    private val headerParams = ConcurrentHashMap<String, String>()
    private var isEnabledCronet = false
    /**
     * Created once and shared, so preloadDns, setUploadIpAddress and every client built in mode 1
     * act on the same instance.
     */
    private val compositeDns: CompositeDns by lazy {
        return@lazy CompositeDns()
    }

    /**
     * Cached repository, read and written inside synchronized(this) by provideGuruRepository and
     * provideAnalyticsApi.
     */
    @Volatile
    private var guruRepository: GuruRepository? = null

    fun setDebug(debug: Boolean) {
        this.debug = debug
    }

    fun setCronet(isEnabledCronet: Boolean) {
        this.isEnabledCronet = isEnabledCronet
    }

    /**
     * A new instance is made per client, and it is used by both the analytics client and the DNS
     * client.
     */
    private fun createLoggingInterceptor(): Interceptor {
        return LoggingInterceptor.Builder()
            .setLevel(Level.BASIC)
            .log(Platform.INFO)
            .request("AnalyticsRequest")
            .response("AnalyticsResponse")
            .build()
    }

    /**
     * Also records the mode in GuruAnalyticsAudit. Only clients built after this call use the new
     * mode.
     */
    fun setDnsMode(dnsMode: Int) {
        this.dnsMode = dnsMode
        GuruAnalyticsAudit.dnsMode = dnsMode
    }


    /**
     * Hands the list to compositeDns as a candidate only when it differs from the ipAddress that
     * instance already holds. The stored copy is what CustomDns and StaticDns receive at client
     * build time.
     */
    @Synchronized
    fun setUploadIpAddress(uploadIpAddress: List<String>?) {
        if (compositeDns.ipAddress != uploadIpAddress) {
            compositeDns.candidateIpAddress = uploadIpAddress
        }
        this.uploadIpAddress = uploadIpAddress
    }

    /**
     * Smallest one-way latency seen so far. It starts at Long.MAX_VALUE, so the first response
     * with a Date header always calibrates.
     */
    private var minResponseTime = Long.MAX_VALUE

    /**
     * Estimates server time as the response Date plus the one-way latency, and only a faster
     * response than any before recalibrates. Example: a 120 ms response sets the minimum to 120, a
     * later 80 ms one recalibrates with Date + 80, and a 150 ms one is ignored. Without a
     * parseable Date, the minimum stays unchanged.
     */
    private fun calibrationTime(responseTime: Long, headers: Headers?) {
        if (headers == null) {
            return
        }
        if (responseTime >= minResponseTime) {
            return
        }
        val dateStr = headers.getDate("Date") ?: return
        DateTimeUtils.initServerTime(dateStr.time + responseTime)
        minResponseTime = responseTime
    }

    fun addHeaderParam(key: String, value: String?) {
        // Null or blank values are dropped rather than stored, and an existing key is overwritten.
        if (!value.isNullOrBlank()) {
            headerParams[key] = value
        }
    }

    private fun createAnalyticsApiInterceptor(): Interceptor {
        return Interceptor { chain ->
            val request = chain.request()
            // Taken before proceed, so the span covers the full round trip through later
            // interceptors and the network.
            val responseStartTime = SystemClock.elapsedRealtime()
            // Content-Encoding gzip matches the body DefaultGuruRepository compresses. addHeader
            // appends, so a headerParams key already present on the request ends up sent twice.
            val newRequest = request.newBuilder()
                .addHeader("Content-Encoding", "gzip")
                .addHeader("x_event_type", "event")
                .apply {
                    headerParams.forEach {
                        addHeader(it.key, it.value)
                    }
                }
                .build()
            // Failures are reported to EventHandler as ERROR_API with the exception message and
            // then rethrown, so the caller's Single still errors.
            return@Interceptor try {
                chain.proceed(newRequest).apply {
                    // Half of the round trip approximates the one-way latency
                    val responseTime = (SystemClock.elapsedRealtime() - responseStartTime) / 2
                    calibrationTime(responseTime, headers)
                }
            } catch (e: Exception) {
                EventHandler.INSTANCE.notifyEventHandler(AnalyticsCode.ERROR_API, e.message)
                throw e
            }
        }
    }

    private fun createCronetInterceptor(): Interceptor {
        return CastboxCronetInterceptor()
    }

    private fun createJsonConvertFactory(): Converter.Factory {
        return GsonConverterFactory.create(GsonUtil.getGson())
    }

    /**
     * createAsync makes the Rx Single enqueue the call on OkHttp's own dispatcher threads.
     */
    private fun createAnalyticsApi(context: Context, baseUrl: String): AnalyticsApi {
        return Retrofit.Builder()
            .baseUrl(baseUrl)
            .client(createOkHttpClient(context))
            .addConverterFactory(createJsonConvertFactory())
            .addCallAdapterFactory(RxJava2CallAdapterFactory.createAsync())
            .build()
            .run {
                AnalyticsApi.Creator.newInstance(this)
            }
    }

    /**
     * Base URL priority: the given uri, then the stored uploadEventBaseUrl, then the production
     * constant when the stored value is null or empty. Once a repository exists, its api is
     * returned instead, so the uri is then ignored.
     */
    private fun provideAnalyticsApi(context: Context, uri: Uri? = null): AnalyticsApi {
        val finalUrl = uri?.toString() ?: PreferencesManager.getInstance(context).uploadEventBaseUrl.let { url ->
            if (url.isNullOrEmpty()) {
                PROD_ANALYTICS_API_URL
            } else {
                url
            }
        }
        return synchronized(this) {
            guruRepository?.analyticsApi ?: createAnalyticsApi(context, finalUrl)
        }
    }

    /**
     * Resolves the name ahead of time on an IO coroutine, only in DNS mode 1 and only for a
     * non-blank name. Any lookup error is swallowed, so it never reaches the caller.
     */
    fun preloadDns(hostname: String?) {
        Timber.tag("ServiceLocator").i("preloadDns: $hostname")
        if (dnsMode == 1 && !hostname.isNullOrBlank()) {
            CoroutineScope(Dispatchers.IO).launch {
                try {
                    val result = compositeDns.lookup(hostname)
                    Timber.tag(CompositeDns.tag).i("preloadDns: $hostname, result: $result")
                } catch (_: Throwable) {
                }
            }
        }
    }

    private fun createOkHttpClient(
        context: Context,
        readTimeout: Long = 90,
        writeTimeout: Long = 90
    ): OkHttpClient {
        // The Dns is fixed when the client is built, so later mode changes need a new client.
        val dns: Dns = when (dnsMode) {
            0 -> CustomDns(context, uploadIpAddress)
            1 -> compositeDns
            2 -> StaticDns(uploadIpAddress)
            else -> CustomDns(context, uploadIpAddress)
        }
        // The dispatcher allows 128 concurrent calls overall but only 5 per host. Interceptors run
        // in the order added: headers and timing first so logging sees them, and the Cronet one
        // last when enabled.
        return OkHttpClient.Builder()
            .dispatcher(
                Dispatcher().apply {
                    maxRequests = 128
                    maxRequestsPerHost = 5
                }
            )
            .dns(dns)
            .connectTimeout(90L, TimeUnit.SECONDS)
            .readTimeout(readTimeout, TimeUnit.SECONDS)
            .writeTimeout(writeTimeout, TimeUnit.SECONDS)
            .addInterceptor(createAnalyticsApiInterceptor())
            .addInterceptor(createLoggingInterceptor())
            .apply {
                if (isEnabledCronet) {
                    addInterceptor(createCronetInterceptor())
                }
            }
            .build()
    }

    /**
     * Separate client for DNS lookups that has no analytics headers, no timing and no custom Dns.
     */
    private fun createDnsOkHttpClient(context: Context): OkHttpClient {
        return OkHttpClient.Builder()
            .connectTimeout(90L, TimeUnit.SECONDS)
            .readTimeout(90L, TimeUnit.SECONDS)
            .writeTimeout(90L, TimeUnit.SECONDS)
            .addInterceptor(createLoggingInterceptor())
            .build()
    }

    /**
     * Plain Retrofit without an Rx call adapter, sharing the analytics API's Gson converter.
     */
    fun createGoogleDnsApi(context: Context): GoogleDnsApi {
        return Retrofit.Builder()
            .baseUrl("https://dns.google.com/")
            .client(createDnsOkHttpClient(context))
            .addConverterFactory(createJsonConvertFactory())
            .build()
            .run {
                GoogleDnsApi.Creator.newInstance(this)
            }
    }

    private fun createGuruRepository(context: Context, uri: Uri? = null): GuruRepository {
        return DefaultGuruRepository(provideAnalyticsApi(context, uri))
    }

    /**
     * Creates the repository on the first call and returns that same one afterwards, so context
     * and uri only matter on the first call.
     */
    fun provideGuruRepository(context: Context, uri: Uri? = null): GuruRepository {
        return synchronized(this) {
            guruRepository ?: createGuruRepository(context, uri).also { guruRepository = it }
        }
    }

    /**
     * Blank URLs are ignored, and nothing happens before a repository exists. Otherwise the
     * repository's api is swapped for one on a freshly built client that uses the current DNS
     * mode, IPs and Cronet setting.
     */
    fun updateAnalyticsBaseUrl(context: Context, baseUrl: String) {
        if (baseUrl.isBlank()) return
        guruRepository?.analyticsApi = createAnalyticsApi(context, baseUrl)
    }
}
