/*
 * Fills a new ServicesRegistry inside with(registry), so single and factory act on that registry.
 * Plain services are registered as lambdas. Anything with dependencies goes through a factory
 * object that holds the registry, and the shared module where needed, and resolves its inputs only
 * inside invoke, not while it is registered here.
 */
package com.unity3d.services.core.di

import android.content.Context
import androidx.datastore.core.DataMigration
import com.unity3d.ads.core.data.repository.*
import com.unity3d.ads.core.domain.*
import com.unity3d.ads.core.domain.events.GetOperativeEventApi
import com.unity3d.ads.datastore.GlInfoMigration
import com.unity3d.ads.gatewayclient.GatewayClient
import com.unity3d.services.core.domain.ISDKDispatchers
import com.unity3d.services.core.network.core.HttpClient
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers

/** The SDK's start: registers every service of this package, and those none of its factories builds. */
object ServiceProvider {

    /**
     * Each call builds a fresh registry and UnityAdsModule and returns that registry; nothing here
     * keeps a reference to it.
     */
    fun initialize(context: Context): ServicesRegistry {
        val registry = ServicesRegistry()
        val module = UnityAdsModule()
        with(registry) {
            // Registered by its inferred type, Context, and every factory's Context lookup
            // resolves to this entry.
            single { context }
            // Both dispatchers have the CoroutineDispatcher type, so only the names
            // default_dispatcher and io_dispatcher tell them apart. The explicit type argument
            // matches the CoroutineDispatcher::class that the factories resolve.
            single<CoroutineDispatcher>("default_dispatcher") { Dispatchers.Default }
            single<CoroutineDispatcher>("io_dispatcher") { Dispatchers.IO }
            // Unlike the two above, this dispatcher comes from the module, through
            // MainDispatcherFactory.
            factory("main_dispatcher", MainDispatcherFactory(module))
            // Stand-ins for the SDK's own services
            single<ISDKDispatchers> { object : ISDKDispatchers {} }
            // Each service here is registered under its own class, the same class the factories
            // name when they resolve it; GetAdPlayerFactory, for one, resolves
            // DeviceInfoRepository and SessionRepository from these entries.
            single { SessionRepository() }
            single { DeviceInfoRepository() }
            single { AdRepository() }
            single { CampaignRepository() }
            single { OpenMeasurementRepository() }
            single { SendDiagnosticEvent() }
            single { SendWebViewClientErrorDiagnostics() }
            single { GetCachedAsset() }
            single { GetHeaderBiddingToken() }
            single { GetInitializationState() }
            single { HttpClient() }
            single { GetAdRequest() }
            single { GetAdPlayerConfigRequest() }
            // Only GetRequestPolicy in this group is named, ad_req, so its lookup must pass that
            // name too.
            single("ad_req") { GetRequestPolicy() }
            single { GatewayClient() }
            single { ExecuteAdViewerRequest() }
            single { GetWebViewBridgeUseCase() }
            single { GetOperativeEventApi() }
            single { GetLatestWebViewConfiguration() }
            // It is typed as DataMigration<*> so it matches the DataMigration::class lookup under
            // glinfo in GlInfoDataStoreFactory.
            single<DataMigration<*>>("glinfo") { GlInfoMigration() }
            // Initialization steps
            factory("", InitializeStateCreateFactory(registry))
            factory("", InitializeStateErrorFactory(registry))
            factory("", InitializeStateLoadCacheFactory(registry))
            factory("", InitializeStateLoadWebFactory(registry))
            factory("", InitializeStateNetworkErrorFactory(registry))
            factory("", InitializeStateResetFactory(registry))
            // Stores, each built once, and their data sources
            single("privacy.pb", PrivacyDataStoreFactory(module, registry))
            single("privacy_fsm.pb", PrivacyFsmDataStoreFactory(module, registry))
            single("native_configuration.pb", NativeConfigurationDataStoreFactory(module, registry))
            single("glinfo.pb", GlInfoDataStoreFactory(module, registry))
            single("universal_request.pb", UniversalRequestDataStoreFactory(module, registry))
            single("iap_transaction.pb", IapTransactionDataStoreFactory(module, registry))
            factory("privacy.pb", PrivacyDataSourceFactory(module, registry))
            factory("privacy_fsm.pb", PrivacyFsmDataSourceFactory(module, registry))
            factory("native_configuration.pb", NativeConfigurationDataSourceFactory(module, registry))
            factory("glinfo.pb", GlInfoDataSourceFactory(module, registry))
            // Ad loading
            factory("", LoadFactory(registry))
            factory("", LegacyLoadUseCaseFactory(registry))
            factory("", HandleGatewayAdResponseFactory(registry))
            factory("", GetAdPlayerFactory(registry))
            factory("", AdPlayerScopeFactory(registry))
            factory("", AndroidGetWebViewContainerUseCaseFactory(registry))
            factory("", AndroidWebViewClientFactory(registry))
            factory("", GetAdAssetLoaderFactory(registry))
            factory("", GetWebViewCacheAssetLoaderFactory(registry))
            factory("", CoroutineTimerFactory(registry))
            // This is passed with no constructor call, as are GatewayStoreExceptionHandlerFactory,
            // WebViewEventSenderFactory and ConfigurationReaderFactory below.
            factory("", HandleInvocationsFromAdViewerFactory)
            // Store monitoring
            factory("", GatewayStoreExceptionHandlerFactory)
            factory("", StoreMonitorFactory(registry))
            factory("", StoreEventListenerFactoryProvider(registry))
            factory("", StoreWebViewEventSenderFactory(registry))
            factory("", WebViewEventSenderFactory)
            // The rest
            factory("", AndroidAttributionFactory(registry))
            factory("", AwaitInitializationFactory(registry))
            factory("", GetAsyncHeaderBiddingTokenFactory(registry))
            factory("", ConfigurationReaderFactory)
        }
        return registry
    }
}
