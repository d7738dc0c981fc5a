/*
 * Builds the universal request DataStore on demand from two inputs resolved out of the registry.
 */
package com.unity3d.services.core.di

import android.content.Context

import androidx.datastore.core.DataStore

import com.unity3d.ads.datastore.UniversalRequestStoreOuterClass.UniversalRequestStore

import kotlinx.coroutines.CoroutineDispatcher

/**
 * Every invoke resolves the context under the empty name and the dispatcher under io_dispatcher,
 * then builds a new store; a missing key throws IllegalStateException.
 */
internal class UniversalRequestDataStoreFactory(
    private val module: UnityAdsModule,
    private val registry: ServicesRegistry
) : () -> DataStore<UniversalRequestStore> {
    /**
     * This store holds UniversalRequestStore rather than ByteStringStore, so it needs its own
     * factory even though its inputs, Context and io_dispatcher, match the others.
     */
    override fun invoke(): DataStore<UniversalRequestStore> = module.universalRequestDataStore(
        context = registry.resolveService(
            ServiceKey(
                "",
                Context::class
            )
        ),
        ioDispatcher = registry.resolveService(
            ServiceKey(
                "io_dispatcher",
                CoroutineDispatcher::class
            )
        )
    )
}
