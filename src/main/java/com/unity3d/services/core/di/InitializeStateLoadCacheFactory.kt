package com.unity3d.services.core.di


/**
 * Provides the InitializeStateLoadCache initialization step
 */
internal class InitializeStateLoadCacheFactory(
    private val thisRegistry: ServicesRegistry
) : () -> com.unity3d.services.core.domain.task.InitializeStateLoadCache {

    /**
     * Builds a new step on every call; its only dependency is the ISDKDispatchers registered under
     * the unnamed key.
     */
    override fun invoke(): com.unity3d.services.core.domain.task.InitializeStateLoadCache {
        return com.unity3d.services.core.domain.task.InitializeStateLoadCache(
            thisRegistry.resolveService(ServiceKey("", com.unity3d.services.core.domain.ISDKDispatchers::class)) as com.unity3d.services.core.domain.ISDKDispatchers
        )
    }
}
