/*
 * Turns an event JSON string into a gzip-compressed body labeled application/json and sends it
 * through the current analyticsApi. When compression returns null, it fails the Single right away
 * without making a request.
 */
package guru.core.analytics.data.api

import guru.core.analytics.utils.GZipUtils
import io.reactivex.Single
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody.Companion.toRequestBody

class DefaultGuruRepository(
    override var analyticsApi: AnalyticsApi
) : GuruRepository {
    override fun uploadEvents(json: String): Single<Unit> {
        val compress =
            GZipUtils.compress(json) ?: return Single.error(IllegalArgumentException("param json is null or gzip fail"))
        val body = compress.toRequestBody("application/json".toMediaTypeOrNull())
        return analyticsApi.uploadEvent(body)
    }
}
