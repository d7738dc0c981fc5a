/*
 * ServiceProvider registers this under main_dispatcher with its own UnityAdsModule, and each
 * invoke returns module.mainDispatcher().
 */
package com.unity3d.services.core.di

import kotlinx.coroutines.CoroutineDispatcher

internal class MainDispatcherFactory(
    private val module: UnityAdsModule
) : () -> CoroutineDispatcher {
    /**
     * The module decides which dispatcher counts as main, and nothing is resolved from the
     * registry.
     */
    override fun invoke(): CoroutineDispatcher = module.mainDispatcher()
}
