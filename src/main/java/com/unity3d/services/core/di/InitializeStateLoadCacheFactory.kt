/*
 * Creates the InitializeStateLoadCache step and hands it the SDK dispatchers from the registry.
 * Like the other initialization-state factories, it holds only the registry.
 */
package com.unity3d.services.core.di

import com.unity3d.services.core.domain.ISDKDispatchers
import com.unity3d.services.core.domain.task.InitializeStateLoadCache

/**
 * Provides the InitializeStateLoadCache initialization step
 */
internal class InitializeStateLoadCacheFactory(
    private val thisRegistry: ServicesRegistry
) : () -> InitializeStateLoadCache {

    override fun invoke(): InitializeStateLoadCache {
        return InitializeStateLoadCache(
            thisRegistry.resolveService(ServiceKey("", ISDKDispatchers::class))
        )
    }
}
