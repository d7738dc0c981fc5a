/*
 * ServiceProvider registers this as the single under privacy_fsm.pb, the name
 * PrivacyFsmDataSourceFactory resolves to read the store back. Each invoke resolves the Context
 * and io_dispatcher and passes them to module.privacyFsmDataStore, so both inputs need only be
 * registered before the store is first requested.
 */
package com.unity3d.services.core.di

import android.content.Context

import androidx.datastore.core.DataStore

import com.unity3d.ads.datastore.ByteStringStoreOuterClass.ByteStringStore

import kotlinx.coroutines.CoroutineDispatcher

internal class PrivacyFsmDataStoreFactory(
    private val module: UnityAdsModule,
    private val registry: ServicesRegistry
) : () -> DataStore<ByteStringStore> {
    /**
     * Builds the privacy FSM store from the Context, with file I/O on the dispatcher registered as
     * io_dispatcher.
     */
    override fun invoke(): DataStore<ByteStringStore> = module.privacyFsmDataStore(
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
