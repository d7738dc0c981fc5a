/*
 * Builds a StoreMonitor around the registry's StoreExceptionHandler, the type that
 * GatewayStoreExceptionHandlerFactory supplies.
 */
package com.unity3d.services.core.di

import com.unity3d.services.store.StoreMonitor
import com.unity3d.services.store.core.StoreExceptionHandler

internal class StoreMonitorFactory(
    private val thisRegistry: ServicesRegistry
) : () -> StoreMonitor {

    override fun invoke(): StoreMonitor {
        // The handler is looked up on each call rather than held by this factory.
        return StoreMonitor(
            thisRegistry.resolveService(ServiceKey("", StoreExceptionHandler::class))
        )
    }
}
