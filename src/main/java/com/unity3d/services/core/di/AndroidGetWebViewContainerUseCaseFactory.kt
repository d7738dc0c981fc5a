package com.unity3d.services.core.di

import android.content.Context
import com.unity3d.ads.core.domain.SendWebViewClientErrorDiagnostics
import kotlinx.coroutines.CoroutineDispatcher

internal class AndroidGetWebViewContainerUseCaseFactory(
    private val thisRegistry: ServicesRegistry
) : () -> com.unity3d.ads.core.domain.AndroidGetWebViewContainerUseCase {

    /**
     * Main and default dispatchers share the type CoroutineDispatcher, so swapping their keys or
     * positions still compiles; the constructor tells them apart only by position, main first, then
     * default.
     */
    override fun invoke(): com.unity3d.ads.core.domain.AndroidGetWebViewContainerUseCase {
        return com.unity3d.ads.core.domain.AndroidGetWebViewContainerUseCase(
            thisRegistry.resolveService(ServiceKey("", Context::class)) as Context,
            thisRegistry.resolveService(ServiceKey("", com.unity3d.ads.adplayer.AndroidWebViewClient::class)) as com.unity3d.ads.adplayer.AndroidWebViewClient,
            thisRegistry.resolveService(ServiceKey("", SendWebViewClientErrorDiagnostics::class)) as SendWebViewClientErrorDiagnostics,
            thisRegistry.resolveService(ServiceKey("main_dispatcher", CoroutineDispatcher::class)) as CoroutineDispatcher,
            thisRegistry.resolveService(ServiceKey("default_dispatcher", CoroutineDispatcher::class)) as CoroutineDispatcher
        )
    }
}
