/*
 * Each invoke resolves the registered Context and passes it to provideGetWebViewCacheAssetLoader,
 * returning what that builds. ServiceProvider registers this factory next to
 * GetAdAssetLoaderFactory, and both depend only on the Context entry.
 */
package com.unity3d.services.core.di

import android.content.Context

import com.unity3d.ads.adplayer.GetWebViewCacheAssetLoader
import com.unity3d.ads.adplayer.provideGetWebViewCacheAssetLoader

internal class GetWebViewCacheAssetLoaderFactory(
    private val registry: ServicesRegistry
) : () -> GetWebViewCacheAssetLoader {
    /**
     * This loader is separate from GetAdAssetLoader, though both are built from the Context alone.
     */
    override fun invoke(): GetWebViewCacheAssetLoader = provideGetWebViewCacheAssetLoader(
        context = registry.resolveService(
            ServiceKey(
                "",
                Context::class
            )
        )
    )
}
