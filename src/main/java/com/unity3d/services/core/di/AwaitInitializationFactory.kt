package com.unity3d.services.core.di

import com.unity3d.ads.core.data.repository.SessionRepository

internal class AwaitInitializationFactory(
    private val thisRegistry: ServicesRegistry
) : () -> com.unity3d.ads.core.domain.AwaitInitialization {

    /**
     * Exposes CommonAwaitInitialization as AwaitInitialization, built on the SessionRepository
     * registered under the unnamed key.
     */
    override fun invoke(): com.unity3d.ads.core.domain.AwaitInitialization {
        return com.unity3d.ads.core.domain.CommonAwaitInitialization(
            thisRegistry.resolveService(ServiceKey("", SessionRepository::class)) as SessionRepository
        )
    }
}
