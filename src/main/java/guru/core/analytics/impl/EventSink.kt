/*
 * Carries upload reasons to subscribers of getForceFlowable; start and forceUpload both push one.
 */
package guru.core.analytics.impl

import io.reactivex.Flowable
import io.reactivex.processors.BehaviorProcessor

/**
 * Upload requests. It keeps the latest one, so a poll loop that subscribes later still gets it.
 */
internal object EventSink {
    /**
     * Serialized so that onNext may come from several threads.
     */
    private val forceProcessor = BehaviorProcessor.create<String>().toSerialized()

    fun getForceFlowable(): Flowable<String> = forceProcessor.onBackpressureLatest()

    fun start() = forceUpload("start")

    fun forceUpload(reason: String) {
        forceProcessor.onNext(reason)
    }
}
