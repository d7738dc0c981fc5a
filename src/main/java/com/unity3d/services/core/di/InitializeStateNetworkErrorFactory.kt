/*
 * ServiceProvider registers this among the initialization step factories. Each invoke returns a
 * new InitializeStateNetworkError built from the ISDKDispatchers entry, which must be registered
 * by the time a step is requested.
 */
package com.unity3d.services.core.di

import com.unity3d.services.core.domain.ISDKDispatchers
import com.unity3d.services.core.domain.task.InitializeStateNetworkError

internal class InitializeStateNetworkErrorFactory(
    private val registry: ServicesRegistry
) : () -> InitializeStateNetworkError {
    /**
     * Only the SDK dispatchers are injected, and they are taken through the ISDKDispatchers
     * interface.
     */
    override fun invoke(): InitializeStateNetworkError = InitializeStateNetworkError(
        sdkDispatchers = registry.resolveService(
            ServiceKey(
                "",
                ISDKDispatchers::class
            )
        )
    )
}
