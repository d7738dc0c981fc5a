/*
 * Assembles AndroidAttribution from three registry services: the Android Context, the SDK
 * dispatchers and the session repository. All three are looked up each time the factory is invoked
 * as a function.
 */
package com.unity3d.services.core.di

import android.content.Context
import com.unity3d.ads.core.data.repository.SessionRepository
import com.unity3d.ads.core.domain.attribution.AndroidAttribution
import com.unity3d.services.core.domain.ISDKDispatchers

internal class AndroidAttributionFactory(
    private val thisRegistry: ServicesRegistry
) : () -> AndroidAttribution {

    override fun invoke(): AndroidAttribution {
        // The arguments are positional, so they must stay in the constructor's order: Context,
        // then dispatchers, then repository.
        return AndroidAttribution(
            thisRegistry.resolveService(ServiceKey("", Context::class)),
            thisRegistry.resolveService(ServiceKey("", ISDKDispatchers::class)),
            thisRegistry.resolveService(ServiceKey("", SessionRepository::class))
        )
    }
}
