/*
 * Resolves three registered inputs, the Context, the io_dispatcher dispatcher and the
 * DataMigration named glinfo, and passes them to module.glInfoDataStore. That builds the
 * DataStore<ByteStringStore> that ServiceProvider registers under glinfo.pb. All three lookups
 * happen inside invoke, so the inputs need only be registered by the time the store is first
 * requested, and each name here must match its registration in ServiceProvider.
 */
package com.unity3d.services.core.di

import android.content.Context

import androidx.datastore.core.DataMigration
import androidx.datastore.core.DataStore

import com.unity3d.ads.datastore.ByteStringStoreOuterClass.ByteStringStore

import kotlinx.coroutines.CoroutineDispatcher

internal class GlInfoDataStoreFactory(
    private val module: UnityAdsModule,
    private val registry: ServicesRegistry
) : () -> DataStore<ByteStringStore> {
    /**
     * Unlike the other ByteStringStore factories, this one also takes a DataMigration keyed
     * glinfo. That key differs from glinfo.pb, which names the finished store.
     */
    override fun invoke(): DataStore<ByteStringStore> = module.glInfoDataStore(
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
        ),
        dataMigration = registry.resolveService(
            ServiceKey(
                "glinfo",
                DataMigration::class
            )
        )
    )
}
