/*
 * Builds an upload body from stored event JSON: entities with {"a":1} and {"b":2} give
 * {"events":[{"a":1},{"b":2}]}, and none gives {"events":[]}.
 */
package guru.core.analytics.utils

import guru.core.analytics.data.db.model.EventEntity

object ApiParamUtils {
    /**
     * The body of one upload: {"events":[...]} with each entity's own JSON.
     */
    fun generateApiParam(entities: List<EventEntity>): String =
        entities.joinToString(",", "{\"events\":[", "]}") { it.json }
}
