/*
 * Contract pairing a replaceable analytics API with event-JSON uploads.
 */
package guru.core.analytics.data.api

import io.reactivex.Single

interface GuruRepository {
    var analyticsApi: AnalyticsApi

    fun uploadEvents(json: String): Single<Unit>
}
