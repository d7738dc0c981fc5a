/*
 * Carries three event counts together: all, deleted and uploaded.
 */
package guru.core.analytics.data.db.model

data class EventStatistic(val all: Int, val deleted: Int, val uploaded: Int)
