/*
 * Builds an AdPlayerScope around the dispatcher registered under the "default_dispatcher" key,
 * which is looked up in the registry each time the factory is invoked.
 */
package com.unity3d.services.core.di

import com.unity3d.ads.adplayer.AdPlayerScope
import kotlinx.coroutines.CoroutineDispatcher

internal class AdPlayerScopeFactory(
    private val thisRegistry: ServicesRegistry
) : () -> AdPlayerScope {

    override fun invoke(): AdPlayerScope {
        return AdPlayerScope(
            thisRegistry.resolveService(ServiceKey("default_dispatcher", CoroutineDispatcher::class))
        )
    }
}
