/*
 * Builds a StoreEventListenerFactory around the StoreWebViewEventSender from the registry, which
 * is the type that StoreWebViewEventSenderFactory builds from an IEventSender.
 */
package com.unity3d.services.core.di

import com.unity3d.services.store.StoreWebViewEventSender
import com.unity3d.services.store.core.StoreEventListenerFactory

internal class StoreEventListenerFactoryProvider(
    private val thisRegistry: ServicesRegistry
) : () -> StoreEventListenerFactory {

    override fun invoke(): StoreEventListenerFactory {
        return StoreEventListenerFactory(
            thisRegistry.resolveService(ServiceKey("", StoreWebViewEventSender::class))
        )
    }
}
