/*
 * Resolves services from the registry built by ServiceProvider.initialize and checks how they were
 * wired: whether an instance is shared or fresh, which dispatchers it runs on, and where each data
 * store writes. Every lookup goes through the get helper, which keys a service by a name and a
 * reified class. The data store tests write through a resolved store and read the bytes back from
 * the app's files directory.
 */
package com.unity3d.services.core.di

import androidx.datastore.core.DataStore
import com.unity3d.ads.core.data.datasource.ByteStringDataSource
import com.unity3d.ads.core.data.repository.SessionRepository
import com.unity3d.ads.core.domain.*
import com.unity3d.ads.core.domain.attribution.AndroidAttribution
import com.unity3d.ads.core.utils.CommonCoroutineTimer
import com.unity3d.ads.core.utils.CoroutineTimer
import com.unity3d.ads.datastore.ByteStringStoreOuterClass.ByteStringStore
import com.unity3d.ads.datastore.UniversalRequestStoreOuterClass.UniversalRequestStore
import com.unity3d.services.core.configuration.ConfigurationReader
import com.unity3d.services.core.domain.ISDKDispatchers
import com.unity3d.services.core.domain.task.*
import com.unity3d.services.core.network.core.HttpClient
import com.unity3d.services.core.webview.bridge.SharedInstances
import com.unity3d.services.store.StoreMonitor
import com.unity3d.services.store.core.GatewayStoreExceptionHandler
import com.unity3d.services.store.core.StoreEventListenerFactory
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.io.File

@RunWith(RobolectricTestRunner::class)
class ServiceProviderTest {
    private val app = RuntimeEnvironment.getApplication()
    /**
     * Each test instance initializes its own registry from the application.
     */
    private val registry = ServiceProvider.initialize(app)

    /**
     * The default empty name is the key for unnamed services; the name lets one class be
     * registered several times, as the data stores and dispatchers are.
     */
    private inline fun <reified T : Any> get(name: String = ""): T = registry.resolveService(ServiceKey(name, T::class))

    @Test
    fun initializationStepsAreBuiltAnewOnTheSdkDispatchers() {
        val dispatchers = get<ISDKDispatchers>()
        val web = get<InitializeStateLoadWeb>()
        // The HTTP client is one shared instance, while the initialization steps are built fresh
        // on each resolve.
        assertSame(get<HttpClient>(), web.httpClient)
        listOf(
            web.dispatchers, web.initializeStateNetworkError.sdkDispatchers, get<InitializeStateCreate>().dispatchers,
            get<InitializeStateError>().dispatchers, get<InitializeStateLoadCache>().dispatchers, get<InitializeStateReset>().dispatchers
        ).forEach { assertSame(dispatchers, it) }
        // Two resolves of the same step must give two distinct objects.
        assertNotSame(get<InitializeStateCreate>(), get<InitializeStateCreate>())
    }

    @Test
    fun eachStoreWritesToItsOwnFileNamedAsItsKey(): Unit = runBlocking {
        // Each name is both the service key and the file name under filesDir/datastore.
        val names = listOf("privacy.pb", "privacy_fsm.pb", "native_configuration.pb", "glinfo.pb", "iap_transaction.pb")
        names.forEach { name ->
            val store = get<DataStore<ByteStringStore>>(name)
            // Writing each name's own bytes makes every file distinguishable, so a store writing
            // to another store's file would fail the next check.
            store.updateData { ByteStringStore(name.toByteArray()) }
            assertArrayEquals(name.toByteArray(), File(app.filesDir, "datastore/$name").readBytes())
            // Every store except the last must be the same instance that backs the
            // ByteStringDataSource of that name; the last is not checked this way.
            if (name != names.last()) assertSame(store, get<ByteStringDataSource>(name).dataStore)
        }
        // The universal request store holds a different message type and is resolved under its own
        // name.
        get<DataStore<UniversalRequestStore>>("universal_request.pb").updateData { UniversalRequestStore(byteArrayOf(7)) }
        assertArrayEquals(byteArrayOf(7), File(app.filesDir, "datastore/universal_request.pb").readBytes())
    }

    @Test
    fun aStoreKeepsItsBytesAcrossASecondResolve(): Unit = runBlocking {
        get<DataStore<ByteStringStore>>("privacy.pb").updateData { ByteStringStore(byteArrayOf(1, 2)) }
        // A second resolve of the same name must see the bytes the first one wrote.
        assertArrayEquals(byteArrayOf(1, 2), get<DataStore<ByteStringStore>>("privacy.pb").data.first().data)
    }

    @Test
    fun adLoadingRunsOnTheDispatchersOfItsKeys() {
        val legacy = get<LegacyLoadUseCase>()
        // The casts reach the concrete implementations so their dispatcher fields can be compared.
        val load = legacy.loadAdMetaData as AndroidLoad
        val response = load.handleGatewayAdResponse as AndroidHandleGatewayAdResponse
        val player = response.getAdPlayer as CommonGetAdPlayer
        val viewer = response.getAdViewer
        // assertSame compares the dispatcher objects by identity, not by equality.
        listOf(
            legacy.defaultDispatcher, load.defaultDispatcher, player.backgroundDispatcher, player.adPlayerScope.defaultDispatcher,
            viewer.defaultDispatcher, (get<CoroutineTimer>() as CommonCoroutineTimer).backgroundDispatcher
        ).forEach { assertSame(Dispatchers.Default, it) }
        assertSame(Dispatchers.Main, viewer.mainDispatcher)
        // The load's request policy must be the one registered under the name ad_req.
        assertSame(get<GetRequestPolicy>("ad_req"), load.getRequestPolicy)
        assertSame(get<GetCachedAsset>(), viewer.androidWebViewClient.getCachedAsset)
        // Both asset loaders must be built with the application itself as their context.
        assertSame(app, viewer.androidWebViewClient.getAdAssetLoader.context)
        assertSame(app, viewer.androidWebViewClient.getWebViewCacheAssetLoader.context)
    }

    @Test
    fun storeMonitoringSendsThroughTheSharedEventSender() {
        // Store errors are expected to be handled by the gateway handler.
        assertTrue(get<StoreMonitor>().storeExceptionHandler is GatewayStoreExceptionHandler)
        // The store event sender must wrap the shared webViewEventSender instance rather than a
        // new one.
        assertSame(SharedInstances.webViewEventSender, get<StoreEventListenerFactory>().storeWebViewEventSender.eventSender)
    }

    @Test
    fun theRestAreBuiltFromTheRegisteredServices() {
        val session = get<SessionRepository>()
        val attribution = get<AndroidAttribution>()
        assertSame(app, attribution.context)
        assertSame(get<ISDKDispatchers>(), attribution.dispatchers)
        assertSame(session, attribution.sessionRepository)
        val token = get<GetAsyncHeaderBiddingToken>() as CommonInitAwaitingGetHeaderBiddingToken
        assertSame(session, (token.awaitInitialization as CommonAwaitInitialization).sessionRepository)
        // ConfigurationReader is built anew on every resolve.
        assertNotSame(get<ConfigurationReader>(), get<ConfigurationReader>())
        // Dispatchers are registered by name, so the same type resolves to Main or IO depending on
        // the name.
        assertSame(Dispatchers.Main, get<CoroutineDispatcher>("main_dispatcher"))
        assertSame(Dispatchers.IO, get<CoroutineDispatcher>("io_dispatcher"))
    }

    @Test
    fun anUnregisteredKeyFailsNamingIt() {
        // A key with no registration must throw IllegalStateException, and its message must
        // contain the missing name.
        val e = assertThrows(IllegalStateException::class.java) { get<String>("nope") }
        assertTrue(e.message!!.contains("nope"))
    }
}
