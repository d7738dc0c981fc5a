package com.unity3d.services.core.di

import androidx.datastore.core.DataStore
import com.unity3d.ads.datastore.ByteStringStoreOuterClass

/**
 * Provides the ByteStringDataSource backed by the "privacy.pb" DataStore
 */
internal class ByteStringDataSourceFactory(
    private val moduleInstance : UnityAdsModule,
    private val thisRegistry: ServicesRegistry
) : () -> com.unity3d.ads.core.data.datasource.ByteStringDataSource {

    override fun invoke(): com.unity3d.ads.core.data.datasource.ByteStringDataSource {
        // The cast checks only the raw DataStore type; the element type goes unchecked, so a store
        // of another type under "privacy.pb" fails later, at use.
        @Suppress("UNCHECKED_CAST")
        return moduleInstance.privacyDataStore(
            thisRegistry.resolveService(ServiceKey("privacy.pb", DataStore::class)) as DataStore<ByteStringStoreOuterClass.ByteStringStore>
        )
    }
}
