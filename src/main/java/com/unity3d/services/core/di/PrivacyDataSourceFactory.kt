/*
 * Wraps the store registered under privacy.pb, which ServiceProvider builds through
 * PrivacyDataStoreFactory, into a ByteStringDataSource via moduleInstance.privacyDataStore.
 * thisRegistry is consulted only inside invoke, so the store is resolved on each call and not at
 * construction.
 */
package com.unity3d.services.core.di

import androidx.datastore.core.DataStore
import com.unity3d.ads.core.data.datasource.ByteStringDataSource

/**
 * Provides the ByteStringDataSource backed by the "privacy.pb" DataStore
 */
internal class PrivacyDataSourceFactory(
    private val moduleInstance : UnityAdsModule,
    private val thisRegistry: ServicesRegistry
) : () -> ByteStringDataSource {

    override fun invoke(): ByteStringDataSource {
        // The lookup checks only the raw DataStore type; the element type goes unchecked, so a store
        // of another type under "privacy.pb" fails later, at use.
        return moduleInstance.privacyDataStore(
            thisRegistry.resolveService(ServiceKey("privacy.pb", DataStore::class))
        )
    }
}
