/*
 * On invoke, resolves the Context and the io_dispatcher dispatcher and builds the store through
 * module.iapTransactionDataStore. ServiceProvider registers the result as a single under
 * iap_transaction.pb. The lookups run only in invoke, so both inputs need only be registered
 * before the store is first requested.
 */
package com.unity3d.services.core.di

import android.content.Context

import androidx.datastore.core.DataStore

import com.unity3d.ads.datastore.ByteStringStoreOuterClass.ByteStringStore

import kotlinx.coroutines.CoroutineDispatcher

internal class IapTransactionDataStoreFactory(
    private val module: UnityAdsModule,
    private val registry: ServicesRegistry
) : () -> DataStore<ByteStringStore> {
    /**
     * Builds the IAP transaction store from the Context, with I/O on io_dispatcher. Unlike the
     * glinfo store, no migration is passed.
     */
    override fun invoke(): DataStore<ByteStringStore> = module.iapTransactionDataStore(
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
