/*
 * Moves analytics events from the local database to the server, and reports a session_active event
 * at startup. Only the first call to start does anything: it purges expired rows, binds
 * connectivity and lifecycle tracking, and sends session_active directly or through WorkManager.
 * After an optional delay it starts EventSink and the polling loop. Each polling pass loads and
 * marks up to 256 rows and splits them into batches of batchLimit. The batches are uploaded one
 * after another; uploaded rows are deleted and failed batches go to updateEventDefault. Database
 * work runs on one shared single-thread scheduler, and counters live in GuruAnalyticsAudit and
 * PreferencesManager.
 */
package guru.core.analytics.impl

import android.content.Context
import android.os.SystemClock
import androidx.work.BackoffPolicy
import androidx.work.Constraints
import androidx.work.ExistingWorkPolicy
import androidx.work.NetworkType
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager
import guru.core.analytics.GuruAnalytics
import guru.core.analytics.data.api.GuruRepository
import guru.core.analytics.data.db.GuruAnalyticsDatabase
import guru.core.analytics.data.db.model.EventEntity
import guru.core.analytics.data.db.model.EventStatistic
import guru.core.analytics.data.local.PreferencesManager
import guru.core.analytics.data.model.EventItem
import guru.core.analytics.data.model.GuruAnalyticsAudit
import guru.core.analytics.data.store.EventInfoStore
import guru.core.analytics.handler.AnalyticsCode
import guru.core.analytics.handler.EventHandler
import guru.core.analytics.utils.ApiParamUtils
import guru.core.analytics.utils.Connectivity
import guru.core.analytics.utils.DateTimeUtils
import io.reactivex.Flowable
import io.reactivex.Single
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import timber.log.Timber
import java.text.SimpleDateFormat
import java.util.Locale
import java.util.concurrent.Executors
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicBoolean
import kotlin.math.ceil
import kotlin.math.min

/**
 * batchLimit is the size of each upload request, uploadPeriodInSeconds is the polling period, and
 * eventExpiredInDays is the age at which validateEvents deletes stored rows.
 */
internal class EventEngine(
    private val context: Context,
    internal val batchLimit: Int = DEFAULT_BATCH_LIMIT,
    private val uploadPeriodInSeconds: Long = DEFAULT_UPLOAD_PERIOD_IN_SECONDS,
    private val eventExpiredInDays: Int = DEFAULT_EVENT_EXPIRED_IN_DAYS,
    private val guruRepository: GuruRepository,
) {
    companion object {
        private const val TAG = "UploadEvents"

        /**
         * Each executor has a single thread, so work queued on it runs one task at a time in the
         * order it was submitted. This one runs the delayed start and receives the loaded rows
         * before they are split.
         */
        private val scheduler = Schedulers.from(Executors.newSingleThreadExecutor())
        /**
         * Every database step in validateEvents and uploadEvents, and the counter updates after an
         * upload, run on this one thread, so they never run at the same time as each other.
         */
        private val dbScheduler = Schedulers.from(Executors.newSingleThreadExecutor())
        private val dateTimeFormatter = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault())

        fun logEvent(entity: EventEntity) {
            Timber.log(10000, "[${dateTimeFormatter.format(entity.at)}] ${entity.event} ${entity.json}")
        }

        fun logInfo(message: String, vararg args: Any) {
            if (GuruAnalytics.INSTANCE.isDebug) {
                Timber.tag(TAG).i(message, args)
            }

        }

        fun logDebug(message: String, vararg args: Any) {
            if (GuruAnalytics.INSTANCE.isDebug) {
                Timber.tag(TAG).d(message, args)
            }
        }

        const val DEFAULT_UPLOAD_PERIOD_IN_SECONDS = 45L
        const val DEFAULT_EVENT_EXPIRED_IN_DAYS = 7
        const val DEFAULT_BATCH_LIMIT = 25

        /**
         * 15 × 60 × 1000 = 900,000 milliseconds, which is 15 minutes.
         */
        const val SESSION_ACTIVE_INTERVAL = 15 * 60 * 1000

        /**
         * Marked volatile because logSessionActive writes it from an io thread, while other
         * threads read it.
         */
        @Volatile
        var sessionActivated = false

        /**
         * The session_active event, reported at start or by ActiveWorker.
         */
        fun deriveSessionActive(method: String): EventEntity {
            // When either id is missing, the event carries an empty string instead of null.
            val uid = EventInfoStore.getId("uid")
            val fid = EventInfoStore.getId("firebaseId")
            val session = mapOf(
                "uploaded" to GuruAnalyticsAudit.uploaded,
                "total" to GuruAnalyticsAudit.total,
                "uid" to (uid ?: ""),
                "fid" to (fid ?: ""),
                "method" to method,
                "server" to GuruAnalyticsAudit.serverIp,
            )

            return EventInfoStore.deriveEvent(
                ev = EventItem("session_active", "success", params = session),
                typeId = 5
            )
        }
    }

    private val preferencesManager by lazy { PreferencesManager.getInstance(context) }
    private val connectivity by lazy { Connectivity.of(context) }
    private val lifecycleMonitor = AppLifecycleMonitor(context)

    private var compositeDisposable = CompositeDisposable()
    /**
     * Set by compareAndSet in start, so only the first caller runs the setup, even if several
     * threads call at once.
     */
    internal val started = AtomicBoolean(false)
    private var enableUpload = true
    /**
     * Holds the elapsedRealtime value taken after the most recent batch that uploaded
     * successfully.
     */
    private var latestValidActionTs = 0L

    /**
     * pollEvents reads this flag on every tick, so false stops new upload passes but does not
     * cancel a pass already running.
     */
    fun setEnableUpload(enable: Boolean) {
        enableUpload = enable

        val params: Map<String, Boolean> = mapOf("enable" to enable)
        EventHandler.INSTANCE.notifyEventHandler(AnalyticsCode.ENABLE_UPLOAD, params)
    }

    fun start(delayInSecond: Long?) {
        val isFirstStart = started.compareAndSet(false, true)

        if (isFirstStart) {
            AnchorAt.recordAt("SESSION_START")

            // validateEvents is subscribed here on dbScheduler, so the purge is queued on that
            // thread before any later load-and-mark call.
            prepare()
            connectivity.bind()
            lifecycleMonitor.initialize()

            // A failure in the network check or in sending the event is only logged, so startup
            // still goes on to schedule the upload work.
            try {
                if (connectivity.isNetworkAvailable()) {
                    logSessionActive()
                    logDebug("[1] session started!")
                } else {
                    dispatchActiveWorker()
                    logDebug("dispatchActiveWorker!")
                }
            } catch (t: Throwable) {
                logDebug("session started error!")
            }

            // The delay is in seconds and a null delay means 0: with 10, EventSink and polling
            // start on the scheduler thread 10 seconds after start returns.
            scheduler.scheduleDirect({
                EventSink.start()
                startWork()

                val params: Map<String, Any?> = mapOf("startUploadDelayInSecond" to delayInSecond)
                EventHandler.INSTANCE
                    .notifyEventHandler(AnalyticsCode.STATE_START_WORK, params)
            }, delayInSecond ?: 0L, TimeUnit.SECONDS)

            GuruAnalyticsAudit.engineInitialized = true
        }
    }

    /**
     * Enqueues ActiveWorker as unique work named "SessionActive" with KEEP, so calling this again
     * while a request is pending adds nothing. The work needs a connected network, waits 5 seconds
     * first, and retries with linear backoff starting at 1 minute.
     */
    private fun dispatchActiveWorker() {
        Timber.w("dispatchActiveWorker...")

        val constraints = Constraints.Builder()
            .setRequiredNetworkType(NetworkType.CONNECTED)
            .build()

        val request = OneTimeWorkRequest.Builder(ActiveWorker::class.java)
            .setBackoffCriteria(
                BackoffPolicy.LINEAR,
                1L,
                TimeUnit.MINUTES
            )
            .addTag("SessionActive")
            .setConstraints(constraints)
            .setInitialDelay(5L, TimeUnit.SECONDS)
            .build()

        try {
            WorkManager.getInstance(context)
                .enqueueUniqueWork("SessionActive", ExistingWorkPolicy.KEEP, request)
        } catch (t: Throwable) {
            Timber.tag("EventEngine").i("dispatchActiveWorker error: $t")
        }
    }

    /**
     * 定期檢查網路連線狀態與是否有資料需要上傳
     */
    private fun pollEvents() {
        logDebug("pollEvents()!! $uploadPeriodInSeconds $batchLimit")

        // The first tick comes after 5 seconds and then one every period: with 45 seconds that is
        // 5, 50, 95 and so on. Ticks that arrive while downstream is busy are dropped.
        val interval = Flowable.interval(5, uploadPeriodInSeconds, TimeUnit.SECONDS).onBackpressureDrop()
        // The map returns Unit, so this stream serves only as a trigger and its values are never
        // used.
        val forceTrigger = EventSink.getForceFlowable().map { logDebug("Force Trigger: $it") }

        // combineLatest emits nothing until both the interval and the force trigger have emitted
        // once. After that, a tick from either one starts another upload pass if the condition holds.
        compositeDisposable.add(
            Flowable.combineLatest(interval, forceTrigger,
                { _, _ ->
                    val available: Boolean = try {
                        connectivity.isNetworkAvailable()
                    } catch (t: Throwable) {
                        // If the check throws, the last recorded availability is used instead.
                        logInfo("networkAvailable error: $t")
                        GuruAnalyticsAudit.networkAvailable
                    }

                    GuruAnalyticsAudit.networkAvailable = available

                    // For example, 3 of 10 uploaded gives 0.3. If sessionTotal is 0, the division
                    // gives NaN or Infinity, neither is below 0.6, and ignoreAvailable is false.
                    val ratio =
                        GuruAnalyticsAudit.sessionUploaded.toFloat() / GuruAnalyticsAudit.sessionTotal
                    // This lets a pass run without a network only while uploadReady is false;
                    // uploadEvents sets it to true, which turns the bypass off.
                    val ignoreAvailable =
                        !GuruAnalyticsAudit.uploadReady && ratio < 0.6

                    logDebug("enableUpload:$enableUpload && (network:$available || ignoreAvailable: ($ignoreAvailable)" +
                            "[uploaded(${GuruAnalyticsAudit.uploaded}) / total(${GuruAnalyticsAudit.total}) = $ratio])")
                    return@combineLatest enableUpload && (available || ignoreAvailable)
                }).filter { it }.flatMap { uploadEvents(256) }
                .subscribe()
        )
    }

    /**
     * Failures are logged as well; validateEvents already turns errors into -1 to -1.
     */
    private fun prepare() {
        compositeDisposable.add(validateEvents()
            .subscribe({
                Timber.d("validateEvents deleted:${it.first} reset:${it.second}")
            }, {
                Timber.d(it)
            })
        )
    }

    /**
     * With 60 rows and batchLimit 25, ceil(2.4) = 3 batches, covering rows 0–25, 25–50 and 50–60.
     * An empty list gives no batches. Each batch is a subList view of the input list.
     */
    private fun splitEntities(entities: List<EventEntity>): Flowable<List<EventEntity>> {
        val size = entities.size
        val batchCount = ceil(size.toDouble() / batchLimit).toInt()
        val batches = ArrayList<List<EventEntity>>(batchCount)
        for (i in 0 until batchCount) {
            val start = i * batchLimit
            batches.add(entities.subList(start, min(size, batchLimit * (i + 1))))
        }
        return Flowable.fromIterable(batches)
    }

    private fun startWork() {
        Timber.d("startWork")
        pollEvents()
        Timber.d("UploadEventDaemon started!!")
    }

    /**
     * The returned Single never fails: it gives the batch back on success and an empty list on any
     * error. An empty result tells uploadEvents to keep the rows, and concatMapSingle goes on to
     * the next batch.
     */
    private fun uploadEventsInternal(items: List<EventEntity>): Single<List<EventEntity>> {
        val params = ApiParamUtils.generateApiParam(items)
        return guruRepository.uploadEvents(params)
            .map { true }
            .observeOn(dbScheduler)
            .doOnSuccess {
                // The persisted total starts from 0 when no value is stored. The audit copy
                // mirrors it, and the session counter grows by the batch size.
                val counterStore = preferencesManager.getEventCountUploaded() ?: 0
                val newCount = counterStore + items.size
                preferencesManager.setEventCountUploaded(newCount)

                GuruAnalyticsAudit.uploaded = newCount
                GuruAnalyticsAudit.sessionUploaded += items.size

                val params: Map<String, Any?> = mapOf(
                    "count" to items.size,
                    "eventNames" to items.joinToString(",") { it.event },
                    "allUploadedCount" to preferencesManager.getEventCountUploaded()
                )

                logDebug("uploadEvents success: $params")

                EventHandler.INSTANCE.notifyEventHandler(AnalyticsCode.UPLOAD_SUCCESS, params)

                latestValidActionTs = SystemClock.elapsedRealtime()
            }
            .onErrorReturn {
                // A failed batch is passed to updateEventDefault, and the false result then
                // becomes an empty list below.
                val db = GuruAnalyticsDatabase.getInstance()
                db.eventDao().updateEventDefault(items)

                EventHandler.INSTANCE.notifyEventHandler(AnalyticsCode.UPLOAD_FAIL, it.message)
                false
            }
            .map { if (it) items else emptyList() }
    }

    /**
     * Deletes rows older than eventExpiredInDays on dbScheduler. It emits the DAO pair, whose
     * first value is the deleted count and whose second is logged as the reset count. On error it
     * emits -1 to -1 and reports ERROR_DELETE_EXPIRED.
     */
    internal fun validateEvents(): Single<Pair<Int, Int>> {
        return Single.create<Pair<Int, Int>> { emitter ->
            val now = DateTimeUtils.eventAt()
            // Converting to Long before multiplying avoids Int overflow: 25 days is 2,160,000,000
            // ms, which is above Int.MAX_VALUE. With 7 days the cutoff is now minus 604,800,000
            // ms.
            val expireTs = now - eventExpiredInDays.toLong() * 24 * 60 * 60 * 1000
            Timber.d("validateEvents $now $expireTs $eventExpiredInDays")
            val db = GuruAnalyticsDatabase.getInstance()
            val result = db.eventDao().deleteExpiredEvents(expireTs)

            // The deleted counters and the DELETE_EXPIRED notice change only when at least one row
            // was removed.
            if (result.first > 0) {
                val counterStore = preferencesManager.getEventCountDeleted() ?: 0
                val newCount = counterStore + result.first
                preferencesManager.setEventCountDeleted(newCount)
                GuruAnalyticsAudit.deleted = newCount
                GuruAnalyticsAudit.sessionDeleted += result.first

                val params: Map<String, Any?> = mapOf(
                    "expiredCount" to result.first,
                    "allDeleteCount" to preferencesManager.getEventCountDeleted()
                )

                EventHandler.INSTANCE.notifyEventHandler(AnalyticsCode.DELETE_EXPIRED, params)
            }

            emitter.onSuccess(result)
        }
            .subscribeOn(dbScheduler)
            .onErrorReturn {
                EventHandler.INSTANCE.notifyEventHandler(AnalyticsCode.ERROR_DELETE_EXPIRED, it.message)
                -1 to -1
            }
    }

    /**
     * flush in batches
     */
    internal fun uploadEvents(limit: Int): Flowable<List<EventEntity>> {
        // Sets uploadReady, loads and marks up to limit rows on dbScheduler, and splits them on
        // scheduler. Batches upload strictly in order through concatMapSingle. Only batches that
        // succeeded reach doOnNext, where their rows are deleted and, in debug, logged.
        val dao = GuruAnalyticsDatabase.getInstance().eventDao()
        GuruAnalyticsAudit.uploadReady = true
        logDebug("uploadEvents: $limit")

        return Flowable.just(limit)
            .map { dao.loadAndMarkUploadEvents(it) }
            .onErrorReturn {
                try {
                    dao.loadAndMarkUploadEvents(batchLimit)
                } catch (t: Throwable) {
                    EventHandler.INSTANCE.notifyEventHandler(
                        AnalyticsCode.ERROR_LOAD_MARK,
                        it.message
                    )
                    emptyList<EventEntity>()
                }
            }
            .filter { it.isNotEmpty() }
            .subscribeOn(dbScheduler)
            .observeOn(scheduler)
            .flatMap { splitEntities(it) }
            .concatMapSingle { uploadEventsInternal(it) }
            .filter { it.isNotEmpty() }
            .doOnNext { items ->
                dao.deleteEvents(items)
                if (GuruAnalytics.INSTANCE.isDebug) {
                    items.forEach {
                        logEvent(it)
                    }
                }
            }
    }

    /**
     * Reads the persisted all, deleted and uploaded counters, using 0 for any that is missing.
     */
    val eventsStatistics: EventStatistic
        get() {
            val countAll: Int = preferencesManager.getEventCountAll() ?: 0
            val countDeleted: Int = preferencesManager.getEventCountDeleted() ?: 0
            val countUploaded: Int = preferencesManager.getEventCountUploaded() ?: 0

            return EventStatistic(countAll, countDeleted, countUploaded)
        }

    /**
     * Sends the event straight to the repository without going through the database. On failure it
     * reports the error and, unless a session was already activated, hands the retry to
     * WorkManager. Errors end in false, so the subscription has no error path.
     */
    private fun logSessionActive() {
        val entity = deriveSessionActive("start")

        val params = ApiParamUtils.generateApiParam(listOf(entity))
        val single = guruRepository.uploadEvents(params)
            .map { true }
            .doOnSuccess {
                Timber.i("active success! $it")
                logEvent(entity)
                EventHandler.INSTANCE.notifyEventHandler(AnalyticsCode.EVENT_SESSION_ACTIVE)
                sessionActivated = true
            }.onErrorReturn {
                Timber.w("active error! $it")
                EventHandler.INSTANCE.notifyEventHandler(AnalyticsCode.ERROR_SESSION_START_ERROR, it.message)

                // retry through WorkManager until a session has been reported
                if (!sessionActivated) {
                    dispatchActiveWorker()
                }
                false
            }

        single
            .subscribeOn(Schedulers.io())
            .subscribe()
    }

}
