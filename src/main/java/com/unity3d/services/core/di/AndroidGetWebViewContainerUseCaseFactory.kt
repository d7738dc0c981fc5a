package com.unity3d.services.core.di

import android.content.Context
import com.unity3d.ads.adplayer.AndroidWebViewClient
import com.unity3d.ads.core.domain.AndroidGetWebViewContainerUseCase
import com.unity3d.ads.core.domain.SendWebViewClientErrorDiagnostics
import kotlinx.coroutines.CoroutineDispatcher

internal class AndroidGetWebViewContainerUseCaseFactory(
    private val thisRegistry: ServicesRegistry
) : () -> AndroidGetWebViewContainerUseCase {

    /**
     * Main and default dispatchers share the type CoroutineDispatcher, so swapping their keys or
     * positions still compiles; the constructor tells them apart only by position, main first, then
     * default.
     */
    override fun invoke(): AndroidGetWebViewContainerUseCase {
        return AndroidGetWebViewContainerUseCase(
            thisRegistry.resolveService(ServiceKey("", Context::class)),
            thisRegistry.resolveService(ServiceKey("", AndroidWebViewClient::class)),
            thisRegistry.resolveService(ServiceKey("", SendWebViewClientErrorDiagnostics::class)),
            thisRegistry.resolveService(ServiceKey("main_dispatcher", CoroutineDispatcher::class)),
            thisRegistry.resolveService(ServiceKey("default_dispatcher", CoroutineDispatcher::class))
        )
    }
}
