/*
 * Creates the InitializeStateReset step with the SDK dispatchers from the registry, resolving them
 * again on each invocation.
 */
package com.unity3d.services.core.di

import com.unity3d.services.core.domain.ISDKDispatchers
import com.unity3d.services.core.domain.task.InitializeStateReset

/**
 * Provides the InitializeStateReset initialization step
 */
internal class InitializeStateResetFactory(
    private val thisRegistry: ServicesRegistry
) : () -> InitializeStateReset {

    override fun invoke(): InitializeStateReset {
        // The dispatchers are its only constructor argument.
        return InitializeStateReset(
            thisRegistry.resolveService(ServiceKey("", ISDKDispatchers::class))
        )
    }
}
