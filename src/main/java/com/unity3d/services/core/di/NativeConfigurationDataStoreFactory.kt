/*
 * Resolves the Context and the io_dispatcher dispatcher on each invoke and hands them to
 * module.nativeConfigurationDataStore. ServiceProvider registers the resulting store as a single
 * under native_configuration.pb. NativeConfigurationDataSourceFactory reads it back by that name,
 * so the name must match in both registrations.
 */
package com.unity3d.services.core.di

import android.content.Context

import androidx.datastore.core.DataStore

import com.unity3d.ads.datastore.ByteStringStoreOuterClass.ByteStringStore

import kotlinx.coroutines.CoroutineDispatcher

internal class NativeConfigurationDataStoreFactory(
    private val module: UnityAdsModule,
    private val registry: ServicesRegistry
) : () -> DataStore<ByteStringStore> {
    /**
     * This has the same inputs as the privacy FSM store, Context plus io_dispatcher, but the
     * module method builds the native configuration store.
     */
    override fun invoke(): DataStore<ByteStringStore> = module.nativeConfigurationDataStore(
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
