/*
 * A function object the registry calls to make CoroutineTimers. Each invoke resolves the
 * dispatcher again and returns a new CommonCoroutineTimer, so that dispatcher must be registered
 * before a timer is requested.
 */
package com.unity3d.services.core.di

import com.unity3d.ads.core.utils.CommonCoroutineTimer
import com.unity3d.ads.core.utils.CoroutineTimer

import kotlinx.coroutines.CoroutineDispatcher

internal class CoroutineTimerFactory(
    private val registry: ServicesRegistry
) : () -> CoroutineTimer {
    /**
     * Timers run on the dispatcher registered as default_dispatcher, not on the io or main
     * dispatcher.
     */
    override fun invoke(): CoroutineTimer = CommonCoroutineTimer(
        backgroundDispatcher = registry.resolveService(
            ServiceKey(
                "default_dispatcher",
                CoroutineDispatcher::class
            )
        )
    )
}
