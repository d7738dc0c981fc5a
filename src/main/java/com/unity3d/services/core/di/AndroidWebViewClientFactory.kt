package com.unity3d.services.core.di


/**
 * Provides the AndroidWebViewClient from the two asset loaders and GetCachedAsset; arguments are
 * resolved left to right, in constructor order.
 */
internal class AndroidWebViewClientFactory(
    private val thisRegistry: ServicesRegistry
) : () -> com.unity3d.ads.adplayer.AndroidWebViewClient {

    override fun invoke(): com.unity3d.ads.adplayer.AndroidWebViewClient {
        return com.unity3d.ads.adplayer.AndroidWebViewClient(
            thisRegistry.resolveService(ServiceKey("", com.unity3d.ads.adplayer.GetWebViewCacheAssetLoader::class)) as com.unity3d.ads.adplayer.GetWebViewCacheAssetLoader,
            thisRegistry.resolveService(ServiceKey("", com.unity3d.ads.adplayer.GetAdAssetLoader::class)) as com.unity3d.ads.adplayer.GetAdAssetLoader,
            thisRegistry.resolveService(ServiceKey("", com.unity3d.ads.core.domain.GetCachedAsset::class)) as com.unity3d.ads.core.domain.GetCachedAsset
        )
    }
}
