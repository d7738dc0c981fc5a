/*
 * Each invoke resolves the store registered under privacy_fsm.pb, which PrivacyFsmDataStoreFactory
 * builds, and passes it to the localDataStore overload of module.privacyFsmDataStore.
 * ServiceProvider registers this factory under the same name.
 */
package com.unity3d.services.core.di

import androidx.datastore.core.DataStore

import com.unity3d.ads.core.data.datasource.ByteStringDataSource

internal class PrivacyFsmDataSourceFactory(
    private val module: UnityAdsModule,
    private val registry: ServicesRegistry
) : () -> ByteStringDataSource {
    /**
     * DataStore::class carries no type argument, so the name privacy_fsm.pb alone selects which
     * store is wrapped.
     */
    override fun invoke(): ByteStringDataSource = module.privacyFsmDataStore(
        localDataStore = registry.resolveService(
            ServiceKey(
                "privacy_fsm.pb",
                DataStore::class
            )
        )
    )
}
