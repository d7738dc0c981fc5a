/*
 * An event as the app logs it, before it gets a time and is stored.
 */
package guru.core.analytics.data.model

data class EventItem(
    val name: String,
    val category: String? = null,
    val params: Map<String, Any> = emptyMap(),
)
