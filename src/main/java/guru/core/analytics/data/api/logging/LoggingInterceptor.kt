/*
 * Logs each OkHttp call through Timber, reading level, priority and tags from its Builder on every
 * call. The request line, headers and body are logged before the call proceeds. The response line
 * with the elapsed time, its headers and its body are logged after it returns.
 */
package guru.core.analytics.data.api.logging

import okhttp3.Interceptor
import okhttp3.Response
import okio.Buffer
import timber.log.Timber

/**
 * Logs each request and response at one priority under the request and response tags.
 */
class LoggingInterceptor private constructor(private val builder: Builder) : Interceptor {

    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        // Read per call from the builder the interceptor keeps, so setter calls made after build
        // still take effect.
        val level = builder.level
        if (level == Level.NONE) {
            return chain.proceed(request)
        }
        val requestLog = StringBuilder("--> ${request.method} ${request.url}")
        if (level >= Level.HEADERS) {
            requestLog.append("\n").append(request.headers)
        }
        val body = request.body
        // An encoded body is skipped, since its bytes would not read as UTF-8 text.
        if (level == Level.BODY && body != null && request.header("Content-Encoding") == null) {
            requestLog.append("\n").append(Buffer().also { body.writeTo(it) }.readUtf8())
        }
        log(builder.requestTag, requestLog.toString())
        val start = System.nanoTime()
        val response = chain.proceed(request)
        // Integer division truncates, so 2_600_000 ns logs as 2ms.
        val tookMs = (System.nanoTime() - start) / 1_000_000
        val responseLog = StringBuilder("<-- ${response.code} ${response.message} ${response.request.url} (${tookMs}ms)")
        if (level >= Level.HEADERS) {
            responseLog.append("\n").append(response.headers)
        }
        if (level == Level.BODY) {
            // peekBody leaves the body unread for the caller of intercept.
            responseLog.append("\n").append(response.peekBody(Long.MAX_VALUE).string())
        }
        log(builder.responseTag, responseLog.toString())
        return response
    }

    private fun log(tag: String, message: String) {
        Timber.tag(tag).log(builder.priority, message)
    }

    class Builder {
        internal var level = Level.BASIC
        internal var priority = 4
        internal var requestTag = "Request"
        internal var responseTag = "Response"

        fun setLevel(level: Level) = apply { this.level = level }

        fun log(priority: Int) = apply { this.priority = priority }

        fun request(tag: String) = apply { requestTag = tag }

        fun response(tag: String) = apply { responseTag = tag }

        fun build() = LoggingInterceptor(this)
    }
}
