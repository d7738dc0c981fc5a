/*
 * Resolves the DataStore registered under glinfo.pb, which GlInfoDataStoreFactory builds, and
 * passes it to the localDataStore overload of module.glInfoDataStore to get a
 * ByteStringDataSource. Both registrations must keep that name.
 */
package com.unity3d.services.core.di

import androidx.datastore.core.DataStore

import com.unity3d.ads.core.data.datasource.ByteStringDataSource

internal class GlInfoDataSourceFactory(
    private val module: UnityAdsModule,
    private val registry: ServicesRegistry
) : () -> ByteStringDataSource {
    /**
     * Wraps the store named glinfo.pb. The name picks it, because the DataStore type has no type
     * argument.
     */
    override fun invoke(): ByteStringDataSource = module.glInfoDataStore(
        localDataStore = registry.resolveService(
            ServiceKey(
                "glinfo.pb",
                DataStore::class
            )
        )
    )
}
