/*
 * Declares the Retrofit call for JSON DNS lookups and the Gson models of its reply.
 */
package guru.core.analytics.data.api.dns

import com.google.gson.annotations.SerializedName
import retrofit2.Call
import retrofit2.Retrofit
import retrofit2.http.GET
import retrofit2.http.Query

/**
 * Google's DNS-over-HTTPS JSON API.
 */
interface GoogleDnsApi {
    /**
     * The relative path is resolved against the Retrofit base URL; type A is fixed and the host
     * goes in name.
     */
    @GET("resolve?type=A")
    fun resolve(@Query("name") name: String): Call<GoogleDnsResponse>

    object Creator {
        fun newInstance(retrofit: Retrofit): GoogleDnsApi {
            return retrofit.create(GoogleDnsApi::class.java)
        }
    }

    companion object {
        const val TYPE_A = 1
    }
}

/**
 * The fields are nullable because Gson leaves absent keys null.
 */
data class GoogleDnsResponse(
    @SerializedName("Status") val status: Int?,
    @SerializedName("Answer") val answer: List<GoogleDnsAnswer>?
)

data class GoogleDnsAnswer(
    @SerializedName("type") val type: Int?,
    @SerializedName("data") val data: String?
)
