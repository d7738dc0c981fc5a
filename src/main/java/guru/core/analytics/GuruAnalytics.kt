/*
 * Holds the SDK's shared setup and the path an event takes into storage. initialize must run
 * first: it sets the debug flag, creates the preferences and the database, and builds and starts
 * the EventEngine. logEvent then writes each event to the database and bumps the stored and
 * audited counters, and the other members forward to the engine.
 */
package guru.core.analytics

import android.content.Context
import guru.core.analytics.data.api.ServiceLocator
import guru.core.analytics.data.db.GuruAnalyticsDatabase
import guru.core.analytics.data.db.model.EventStatistic
import guru.core.analytics.data.local.PreferencesManager
import guru.core.analytics.data.model.EventItem
import guru.core.analytics.data.model.GuruAnalyticsAudit
import guru.core.analytics.data.store.EventInfoStore
import guru.core.analytics.impl.EventEngine

/**
 * The SDK's entry: the app calls initialize once, then logs events through it.
 */
class GuruAnalytics private constructor() {
    @Volatile
    var isDebug = false
        private set

    /**
     * Set only by initialize; any member that reads it before then throws.
     */
    private lateinit var engine: EventEngine
    private lateinit var preferencesManager: PreferencesManager

    fun initialize(
        context: Context,
        debug: Boolean = false,
        batchLimit: Int = EventEngine.DEFAULT_BATCH_LIMIT,
        uploadPeriodInSeconds: Long = EventEngine.DEFAULT_UPLOAD_PERIOD_IN_SECONDS,
        eventExpiredInDays: Int = EventEngine.DEFAULT_EVENT_EXPIRED_IN_DAYS,
        startUploadDelayInSecond: Long? = null,
    ) {
        isDebug = debug
        preferencesManager = PreferencesManager.getInstance(context)
        // logEvent's getInstance throws until this line has run.
        GuruAnalyticsDatabase.initialize(context)
        val repository = ServiceLocator.provideGuruRepository(context)
        engine = EventEngine(context, batchLimit, uploadPeriodInSeconds, eventExpiredInDays, repository)
        engine.start(startUploadDelayInSecond)
    }

    /**
     * Stores the event for the next upload pass and counts it.
     */
    @Synchronized
    fun logEvent(name: String, category: String? = null, params: Map<String, Any> = emptyMap()) {
        // typeId 0 marks events that come in through this method.
        val entity = EventInfoStore.deriveEvent(EventItem(name, category, params), typeId = 0)
        GuruAnalyticsDatabase.getInstance().eventDao().addEvent(entity)
        // A missing counter counts as 0, so the first event stores 1 and a stored 41 becomes 42.
        // The lock keeps two threads from reading the same count.
        val newCount = (preferencesManager.getEventCountAll() ?: 0) + 1
        preferencesManager.setEventCountAll(newCount)
        GuruAnalyticsAudit.total = newCount
        // sessionTotal lives only in memory, so it counts from process start, while total survives
        // restarts.
        GuruAnalyticsAudit.sessionTotal += 1
    }

    fun setEnableUpload(enable: Boolean) = engine.setEnableUpload(enable)

    val eventsStatistics: EventStatistic
        get() = engine.eventsStatistics

    companion object {
        val INSTANCE = GuruAnalytics()
    }
}
