package com.unity3d.services.core.di

import com.unity3d.services.core.network.core.HttpClient

/**
 * Provides the InitializeStateLoadWeb initialization step
 */
internal class InitializeStateLoadWebFactory(
    private val thisRegistry: ServicesRegistry
) : () -> com.unity3d.services.core.domain.task.InitializeStateLoadWeb {

    /**
     * The network-error step is taken from the registry rather than constructed here, so it comes
     * from whatever supplier is registered for that key, as does the HttpClient.
     */
    override fun invoke(): com.unity3d.services.core.domain.task.InitializeStateLoadWeb {
        return com.unity3d.services.core.domain.task.InitializeStateLoadWeb(
            thisRegistry.resolveService(ServiceKey("", com.unity3d.services.core.domain.ISDKDispatchers::class)) as com.unity3d.services.core.domain.ISDKDispatchers,
            thisRegistry.resolveService(ServiceKey("", com.unity3d.services.core.domain.task.InitializeStateNetworkError::class)) as com.unity3d.services.core.domain.task.InitializeStateNetworkError,
            thisRegistry.resolveService(ServiceKey("", HttpClient::class)) as HttpClient
        )
    }
}
