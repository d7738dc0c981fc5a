package com.unity3d.services.core.di


/**
 * Provides the InitializeStateCreate initialization step
 */
internal class InitializeStateCreateFactory(
    private val thisRegistry: ServicesRegistry
) : () -> com.unity3d.services.core.domain.task.InitializeStateCreate {

    /**
     * Builds a new step on every call; its only dependency is the ISDKDispatchers registered under
     * the unnamed key.
     */
    override fun invoke(): com.unity3d.services.core.domain.task.InitializeStateCreate {
        return com.unity3d.services.core.domain.task.InitializeStateCreate(
            thisRegistry.resolveService(ServiceKey("", com.unity3d.services.core.domain.ISDKDispatchers::class)) as com.unity3d.services.core.domain.ISDKDispatchers
        )
    }
}
