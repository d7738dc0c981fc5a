/*
 * Holds the ids the app registers by name and turns a logged EventItem into a stored EventEntity.
 */
package guru.core.analytics.data.store

import guru.core.analytics.data.db.model.EventEntity
import guru.core.analytics.data.model.EventItem
import guru.core.analytics.utils.DateTimeUtils
import guru.core.analytics.utils.GsonUtil
import java.util.concurrent.ConcurrentHashMap

object EventInfoStore {
    /**
     * The ids the app knows (such as "uid" and "firebaseId"), by name.
     */
    val ids = ConcurrentHashMap<String, String>()

    fun getId(name: String): String? = ids[name]

    fun deriveEvent(ev: EventItem, typeId: Int): EventEntity {
        // One timestamp feeds both the at column, which expiry compares, and the JSON.
        val at = DateTimeUtils.eventAt()
        val json = GsonUtil.getGson().toJson(
            mapOf(
                "type" to typeId,
                "event" to ev.name,
                "category" to ev.category,
                "at" to at,
                "params" to ev.params,
            )
        )
        // id stays 0 here; the table assigns it on insert.
        return EventEntity(at = at, event = ev.name, json = json)
    }
}
