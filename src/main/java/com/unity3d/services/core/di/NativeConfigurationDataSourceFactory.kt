/*
 * Each invoke resolves the DataStore that ServiceProvider registers as a single under
 * native_configuration.pb, built by NativeConfigurationDataStoreFactory. It wraps that store
 * through the localDataStore overload of module.nativeConfigurationDataStore, and the store
 * factory shares the same module instance.
 */
package com.unity3d.services.core.di

import androidx.datastore.core.DataStore

import com.unity3d.ads.core.data.datasource.ByteStringDataSource

internal class NativeConfigurationDataSourceFactory(
    private val module: UnityAdsModule,
    private val registry: ServicesRegistry
) : () -> ByteStringDataSource {
    /**
     * The name native_configuration.pb must match the store's registration, because
     * DataStore::class alone cannot tell the stores apart.
     */
    override fun invoke(): ByteStringDataSource = module.nativeConfigurationDataStore(
        localDataStore = registry.resolveService(
            ServiceKey(
                "native_configuration.pb",
                DataStore::class
            )
        )
    )
}
