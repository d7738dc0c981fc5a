// Stand-in for the Cronet interceptor: Cronet is not served here, so each request runs on the
// platform's own HttpURLConnection stack in Cronet's place and the response goes back to OkHttp.
package guru.core.analytics.data.api.cronet

import okhttp3.Headers
import okhttp3.Interceptor
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.Protocol
import okhttp3.Response
import okhttp3.ResponseBody.Companion.toResponseBody
import okio.buffer
import okio.sink
import java.net.HttpURLConnection

class CastboxCronetInterceptor : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        val connection = request.url.toUrl().openConnection() as HttpURLConnection
        try {
            connection.connectTimeout = chain.connectTimeoutMillis()
            connection.readTimeout = chain.readTimeoutMillis()
            connection.requestMethod = request.method
            request.headers.forEach { (name, value) -> connection.addRequestProperty(name, value) }
            request.body?.let { body ->
                body.contentType()?.let { connection.setRequestProperty("Content-Type", it.toString()) }
                connection.doOutput = true
                connection.outputStream.sink().buffer().use { body.writeTo(it) }
            }
            val code = connection.responseCode
            val stream = if (code >= 400) connection.errorStream else connection.inputStream
            val bytes = stream?.use { it.readBytes() } ?: ByteArray(0)
            val headers = Headers.Builder().apply {
                connection.headerFields.forEach { (name, values) ->
                    if (name != null) values.forEach { addUnsafeNonAscii(name, it) }
                }
            }.build()
            // The protocol is always reported as HTTP/1.1 here, whatever the connection used,
            // whereas Cronet itself can negotiate HTTP/2 and QUIC.
            return Response.Builder()
                .request(request)
                .protocol(Protocol.HTTP_1_1)
                .code(code)
                .message(connection.responseMessage.orEmpty())
                .headers(headers)
                .body(bytes.toResponseBody(headers["Content-Type"]?.toMediaTypeOrNull()))
                .build()
        } finally {
            connection.disconnect()
        }
    }
}
