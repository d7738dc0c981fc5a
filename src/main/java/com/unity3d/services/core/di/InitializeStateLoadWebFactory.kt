/*
 * Creates the InitializeStateLoadWeb step from the SDK dispatchers, the HTTP client and a separate
 * InitializeStateNetworkError step. Web loading and network-error handling are therefore two
 * registry entries that are joined here.
 */
package com.unity3d.services.core.di

import com.unity3d.services.core.domain.ISDKDispatchers
import com.unity3d.services.core.domain.task.InitializeStateLoadWeb
import com.unity3d.services.core.domain.task.InitializeStateNetworkError
import com.unity3d.services.core.network.core.HttpClient

/**
 * Provides the InitializeStateLoadWeb initialization step
 */
internal class InitializeStateLoadWebFactory(
    private val thisRegistry: ServicesRegistry
) : () -> InitializeStateLoadWeb {

    override fun invoke(): InitializeStateLoadWeb {
        // The network-error step is itself resolved from the registry rather than built here.
        return InitializeStateLoadWeb(
            thisRegistry.resolveService(ServiceKey("", ISDKDispatchers::class)),
            thisRegistry.resolveService(ServiceKey("", InitializeStateNetworkError::class)),
            thisRegistry.resolveService(ServiceKey("", HttpClient::class))
        )
    }
}
