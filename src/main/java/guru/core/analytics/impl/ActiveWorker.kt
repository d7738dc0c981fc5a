/*
 * Runs under WorkManager to send the session active event. It builds the entity, uploads it and
 * blocks until that finishes, then stores it locally, notifies listeners and sets the engine's
 * flag.
 */
package guru.core.analytics.impl

import android.content.Context
import androidx.work.Worker
import androidx.work.WorkerParameters
import guru.core.analytics.data.api.ServiceLocator
import guru.core.analytics.handler.AnalyticsCode
import guru.core.analytics.handler.EventHandler
import guru.core.analytics.utils.ApiParamUtils
import timber.log.Timber

/**
 * Reports the session that EventEngine could not report at start; WorkManager retries it on failure.
 */
internal class ActiveWorker(context: Context, params: WorkerParameters) : Worker(context, params) {
    override fun doWork(): Result {
        // Built before the try, so each attempt, retries included, gets a fresh entity.
        val entity = EventEngine.deriveSessionActive("worker")
        return try {
            ServiceLocator.provideGuruRepository(applicationContext)
                .uploadEvents(ApiParamUtils.generateApiParam(listOf(entity)))
                .blockingGet()
            EventEngine.logEvent(entity)
            EventHandler.INSTANCE.notifyEventHandler(AnalyticsCode.EVENT_SESSION_ACTIVE)
            EventEngine.sessionActivated = true
            Result.success()
        } catch (t: Throwable) {
            Timber.w("active worker error! $t")
            EventHandler.INSTANCE.notifyEventHandler(AnalyticsCode.ERROR_SESSION_START_ERROR, t.message)
            // Any Throwable, from the upload or from the steps after it, asks WorkManager to run
            // the work again.
            Result.retry()
        }
    }
}
