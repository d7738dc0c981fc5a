package com.unity3d.services.core.di

import android.content.Context
import com.unity3d.ads.core.data.repository.SessionRepository

/**
 * Provides AndroidAttribution from the Context, ISDKDispatchers and SessionRepository, each
 * resolved under the unnamed key; a registration of the wrong type fails its cast.
 */
internal class AndroidAttributionFactory(
    private val thisRegistry: ServicesRegistry
) : () -> com.unity3d.ads.core.domain.attribution.AndroidAttribution {

    override fun invoke(): com.unity3d.ads.core.domain.attribution.AndroidAttribution {
        return com.unity3d.ads.core.domain.attribution.AndroidAttribution(
            thisRegistry.resolveService(ServiceKey("", Context::class)) as Context,
            thisRegistry.resolveService(ServiceKey("", com.unity3d.services.core.domain.ISDKDispatchers::class)) as com.unity3d.services.core.domain.ISDKDispatchers,
            thisRegistry.resolveService(ServiceKey("", SessionRepository::class)) as SessionRepository
        )
    }
}
