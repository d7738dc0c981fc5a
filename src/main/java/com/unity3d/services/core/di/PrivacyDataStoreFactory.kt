/*
 * Produces the privacy DataStore of ByteStringStore by delegating to
 * UnityAdsModule.privacyDataStore, which it feeds the Context and the "io_dispatcher" dispatcher
 * from the registry.
 */
package com.unity3d.services.core.di

import android.content.Context
import androidx.datastore.core.DataStore
import com.unity3d.ads.datastore.ByteStringStoreOuterClass
import kotlinx.coroutines.CoroutineDispatcher

/**
 * Provides the DataStore for ByteStringStore
 */
internal class PrivacyDataStoreFactory(
    private val moduleInstance : UnityAdsModule,
    private val thisRegistry: ServicesRegistry
) : () -> DataStore<ByteStringStoreOuterClass.ByteStringStore> {

    override fun invoke(): DataStore<ByteStringStoreOuterClass.ByteStringStore> {
        // Unlike the other factories here, the actual construction happens in the module instance;
        // this class only resolves the two arguments.
        return moduleInstance.privacyDataStore(
            thisRegistry.resolveService(ServiceKey("", Context::class)),
            thisRegistry.resolveService(ServiceKey("io_dispatcher", CoroutineDispatcher::class))
        )
    }
}
