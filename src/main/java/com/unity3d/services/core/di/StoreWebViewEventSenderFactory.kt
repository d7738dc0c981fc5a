/*
 * Wraps the registry's IEventSender in a StoreWebViewEventSender, the type that
 * StoreEventListenerFactoryProvider resolves as its dependency.
 */
package com.unity3d.services.core.di

import com.unity3d.services.core.webview.bridge.IEventSender
import com.unity3d.services.store.StoreWebViewEventSender

internal class StoreWebViewEventSenderFactory(
    private val thisRegistry: ServicesRegistry
) : () -> StoreWebViewEventSender {

    override fun invoke(): StoreWebViewEventSender {
        return StoreWebViewEventSender(
            thisRegistry.resolveService(ServiceKey("", IEventSender::class))
        )
    }
}
