/*
 * Creates the InitializeStateCreate step with the SDK dispatchers from the registry, which are its
 * only dependency.
 */
package com.unity3d.services.core.di

import com.unity3d.services.core.domain.ISDKDispatchers
import com.unity3d.services.core.domain.task.InitializeStateCreate

/**
 * Provides the InitializeStateCreate initialization step
 */
internal class InitializeStateCreateFactory(
    private val thisRegistry: ServicesRegistry
) : () -> InitializeStateCreate {

    override fun invoke(): InitializeStateCreate {
        // The dispatchers are resolved on every invocation rather than cached in this factory.
        return InitializeStateCreate(
            thisRegistry.resolveService(ServiceKey("", ISDKDispatchers::class))
        )
    }
}
