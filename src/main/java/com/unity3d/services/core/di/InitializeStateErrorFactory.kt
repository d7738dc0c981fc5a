package com.unity3d.services.core.di


/**
 * Provides the InitializeStateError initialization step, built on each call from the
 * ISDKDispatchers registered under the unnamed key.
 */
internal class InitializeStateErrorFactory(
    private val thisRegistry: ServicesRegistry
) : () -> com.unity3d.services.core.domain.task.InitializeStateError {

    override fun invoke(): com.unity3d.services.core.domain.task.InitializeStateError {
        return com.unity3d.services.core.domain.task.InitializeStateError(
            thisRegistry.resolveService(ServiceKey("", com.unity3d.services.core.domain.ISDKDispatchers::class)) as com.unity3d.services.core.domain.ISDKDispatchers
        )
    }
}
