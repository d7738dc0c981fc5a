/*
 * Keeps the listeners the app adds and calls them in order on the notifying thread; a listener
 * added twice is called twice.
 */
package guru.core.analytics.handler

import java.util.concurrent.CopyOnWriteArrayList

/**
 * Hands each notification of the SDK to the listeners that the app adds.
 */
class EventHandler private constructor() {
    /**
     * A notify walks a snapshot, so a listener added during it waits for the next one.
     */
    private val listeners = CopyOnWriteArrayList<(AnalyticsCode, Any?) -> Unit>()

    fun addEventHandler(listener: (AnalyticsCode, Any?) -> Unit) {
        listeners.add(listener)
    }

    fun notifyEventHandler(code: AnalyticsCode, data: Any? = null) {
        listeners.forEach { it(code, data) }
    }

    companion object {
        val INSTANCE = EventHandler()
    }
}
