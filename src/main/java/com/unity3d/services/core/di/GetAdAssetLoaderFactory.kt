/*
 * Each invoke resolves the registered Context and hands it to provideGetAdCacheAssetLoader,
 * returning its GetAdAssetLoader, so a Context must be registered before the first loader is
 * requested.
 */
package com.unity3d.services.core.di

import android.content.Context

import com.unity3d.ads.adplayer.GetAdAssetLoader
import com.unity3d.ads.adplayer.provideGetAdCacheAssetLoader

internal class GetAdAssetLoaderFactory(
    private val registry: ServicesRegistry
) : () -> GetAdAssetLoader {
    /**
     * The ad asset loader is built from the Context alone. No dispatcher or repository is
     * injected.
     */
    override fun invoke(): GetAdAssetLoader = provideGetAdCacheAssetLoader(
        context = registry.resolveService(
            ServiceKey(
                "",
                Context::class
            )
        )
    )
}
