/*
 * Each lookup builds a ServiceKey from a name and a class. Unnamed services use the empty name,
 * while the data store is found by its file name together with the raw DataStore class. The
 * privacy store is written and then read back to show that it keeps the bytes it was given.
 */
package com.unity3d.services.core.di

import androidx.datastore.core.DataStore
import com.unity3d.ads.core.domain.LegacyLoadUseCase
import com.unity3d.ads.core.domain.attribution.AndroidAttribution
import com.unity3d.ads.datastore.ByteStringStoreOuterClass.ByteStringStore
import com.unity3d.services.core.domain.task.InitializeStateLoadWeb
import com.unity3d.services.store.StoreMonitor
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** The SDK host's part: start the registry, resolve a service of each job and print what it was built from. */
@RunWith(RobolectricTestRunner::class)
class ServiceRegistryExample {
    @Test
    fun run(): Unit = runBlocking {
        val registry = ServiceProvider.initialize(RuntimeEnvironment.getApplication())

        // The type argument sets the result type, while the key's class selects the registration.
        val web = registry.resolveService<InitializeStateLoadWeb>(ServiceKey("", InitializeStateLoadWeb::class))
        println("InitializeStateLoadWeb <- ${web.dispatchers}, ${web.initializeStateNetworkError}, ${web.httpClient}")

        // DataStore::class carries no type argument, so only the name tells this byte-string store
        // apart from the other DataStore registrations.
        val store = registry.resolveService<DataStore<ByteStringStore>>(ServiceKey("privacy.pb", DataStore::class))
        store.updateData { ByteStringStore("consent=granted".toByteArray()) }
        // data.first() suspends until the store emits its current value, which runBlocking allows
        // here.
        println("privacy.pb $store read back: ${String(store.data.first().data)}")

        val legacy = registry.resolveService<LegacyLoadUseCase>(ServiceKey("", LegacyLoadUseCase::class))
        println("LegacyLoadUseCase <- ${legacy.defaultDispatcher}, ${legacy.loadAdMetaData}, ${legacy.adRepository}")

        val monitor = registry.resolveService<StoreMonitor>(ServiceKey("", StoreMonitor::class))
        println("StoreMonitor <- ${monitor.storeExceptionHandler}")

        val attribution = registry.resolveService<AndroidAttribution>(ServiceKey("", AndroidAttribution::class))
        println("AndroidAttribution <- ${attribution.context}, ${attribution.dispatchers}, ${attribution.sessionRepository}")
    }
}
