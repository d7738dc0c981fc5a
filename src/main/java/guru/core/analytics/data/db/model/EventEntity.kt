package guru.core.analytics.data.db.model

/**
 * A stored event; id is the row's key, 0 until it is inserted.
 */
data class EventEntity(
    val id: Long = 0,
    val at: Long,
    val event: String,
    val json: String,
)
