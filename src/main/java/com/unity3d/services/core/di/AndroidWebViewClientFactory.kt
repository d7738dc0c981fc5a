/*
 * Builds an AndroidWebViewClient from two asset-loader getters and a cached-asset lookup, all
 * taken from the registry when the factory is invoked.
 */
package com.unity3d.services.core.di

import com.unity3d.ads.adplayer.AndroidWebViewClient
import com.unity3d.ads.adplayer.GetAdAssetLoader
import com.unity3d.ads.adplayer.GetWebViewCacheAssetLoader
import com.unity3d.ads.core.domain.GetCachedAsset

internal class AndroidWebViewClientFactory(
    private val thisRegistry: ServicesRegistry
) : () -> AndroidWebViewClient {

    override fun invoke(): AndroidWebViewClient {
        // The arguments are passed by position, so their order must follow the constructor's
        // parameters.
        return AndroidWebViewClient(
            thisRegistry.resolveService(ServiceKey("", GetWebViewCacheAssetLoader::class)),
            thisRegistry.resolveService(ServiceKey("", GetAdAssetLoader::class)),
            thisRegistry.resolveService(ServiceKey("", GetCachedAsset::class))
        )
    }
}
