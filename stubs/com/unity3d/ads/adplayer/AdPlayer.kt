// Stand-in for the ad SDK's ad player scope, web view client and asset loaders.
package com.unity3d.ads.adplayer

import android.content.Context
import com.unity3d.ads.core.domain.GetCachedAsset
import kotlinx.coroutines.CoroutineDispatcher

class AdPlayerScope(val defaultDispatcher: CoroutineDispatcher)

class AndroidWebViewClient(
    val getWebViewCacheAssetLoader: GetWebViewCacheAssetLoader,
    val getAdAssetLoader: GetAdAssetLoader,
    val getCachedAsset: GetCachedAsset
)

class GetAdAssetLoader(val context: Context)

class GetWebViewCacheAssetLoader(val context: Context)

fun provideGetAdCacheAssetLoader(context: Context) = GetAdAssetLoader(context)

fun provideGetWebViewCacheAssetLoader(context: Context) = GetWebViewCacheAssetLoader(context)
