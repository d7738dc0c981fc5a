/*
 * Builds the InitializeStateError step and passes it the SDK dispatchers, resolved from the
 * registry each time the factory is invoked.
 */
package com.unity3d.services.core.di

import com.unity3d.services.core.domain.ISDKDispatchers
import com.unity3d.services.core.domain.task.InitializeStateError

internal class InitializeStateErrorFactory(
    private val thisRegistry: ServicesRegistry
) : () -> InitializeStateError {

    override fun invoke(): InitializeStateError {
        return InitializeStateError(
            thisRegistry.resolveService(ServiceKey("", ISDKDispatchers::class))
        )
    }
}
