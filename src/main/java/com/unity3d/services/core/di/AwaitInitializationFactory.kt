/*
 * Supplies the AwaitInitialization interface through its common implementation,
 * CommonAwaitInitialization, which is given the session repository from the registry.
 */
package com.unity3d.services.core.di

import com.unity3d.ads.core.data.repository.SessionRepository
import com.unity3d.ads.core.domain.AwaitInitialization
import com.unity3d.ads.core.domain.CommonAwaitInitialization

internal class AwaitInitializationFactory(
    private val thisRegistry: ServicesRegistry
) : () -> AwaitInitialization {

    /**
     * The result is returned as the interface, so callers depend only on AwaitInitialization.
     */
    override fun invoke(): AwaitInitialization {
        return CommonAwaitInitialization(
            thisRegistry.resolveService(ServiceKey("", SessionRepository::class))
        )
    }
}
