/*
 * Singleton factory that exposes GatewayStoreExceptionHandler as a StoreExceptionHandler. It takes
 * no dependencies, so it holds no registry.
 */
package com.unity3d.services.core.di

import com.unity3d.services.store.core.GatewayStoreExceptionHandler
import com.unity3d.services.store.core.StoreExceptionHandler

internal object GatewayStoreExceptionHandlerFactory : () -> StoreExceptionHandler {

    override fun invoke(): StoreExceptionHandler {
        return GatewayStoreExceptionHandler()
    }
}
