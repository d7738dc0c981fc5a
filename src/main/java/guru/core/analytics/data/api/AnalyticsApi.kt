/*
 * Declares the Retrofit endpoint that POSTs an already prepared request body to the "event" path,
 * with a Creator that builds its implementation from a given Retrofit instance.
 */
package guru.core.analytics.data.api

import io.reactivex.Single
import okhttp3.RequestBody
import retrofit2.Retrofit
import retrofit2.http.Body
import retrofit2.http.POST

interface AnalyticsApi {
    @POST("event")
    fun uploadEvent(@Body requestBody: RequestBody): Single<Unit>

    object Creator {
        fun newInstance(retrofit: Retrofit): AnalyticsApi {
            return retrofit.create(AnalyticsApi::class.java)
        }
    }
}
