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

    fun initialize(context: Context): ServicesRegistry {
        val registry = ServicesRegistry()
        val module = UnityAdsModule()
        with(registry) {
            single { context }
            single<CoroutineDispatcher>("default_dispatcher") { Dispatchers.Default }
            single<CoroutineDispatcher>("io_dispatcher") { Dispatchers.IO }
            factory("main_dispatcher", ServiceProviderInitializeLambda2(module))
            // Stand-ins for the SDK's own services
            single<ISDKDispatchers> { object : ISDKDispatchers {} }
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
            single("ad_req") { GetRequestPolicy() }
            single { GatewayClient() }
            single { ExecuteAdViewerRequest() }
            single { GetWebViewBridgeUseCase() }
            single { GetOperativeEventApi() }
            single { GetLatestWebViewConfiguration() }
            single<DataMigration<*>>("glinfo") { GlInfoMigration() }
            // Initialization steps
            factory("", InitializeStateCreateFactory(registry))
            factory("", InitializeStateErrorFactory(registry))
            factory("", InitializeStateLoadCacheFactory(registry))
            factory("", InitializeStateLoadWebFactory(registry))
            factory("", ServiceProviderInitializeLambda171(registry))
            factory("", InitializeStateResetFactory(registry))
            // Stores, each built once, and their data sources
            single("privacy.pb", PrivacyDataStoreFactory(module, registry))
            single("privacy_fsm.pb", ServiceProviderInitializeLambda17(module, registry))
            single("native_configuration.pb", ServiceProviderInitializeLambda19(module, registry))
            single("glinfo.pb", ServiceProviderInitializeLambda21(module, registry))
            single("universal_request.pb", ServiceProviderInitializeLambda23(module, registry))
            single("iap_transaction.pb", ServiceProviderInitializeLambda24(module, registry))
            factory("privacy.pb", ByteStringDataSourceFactory(module, registry))
            factory("privacy_fsm.pb", ServiceProviderInitializeLambda18(module, registry))
            factory("native_configuration.pb", ServiceProviderInitializeLambda20(module, registry))
            factory("glinfo.pb", ServiceProviderInitializeLambda22(module, registry))
            // Ad loading
            factory("", LoadFactory(registry))
            factory("", ServiceProviderInitializeLambda170(registry))
            factory("", ServiceProviderInitializeLambda168(registry))
            factory("", ServiceProviderInitializeLambda167(registry))
            factory("", AdPlayerScopeFactory(registry))
            factory("", AndroidGetWebViewContainerUseCaseFactory(registry))
            factory("", AndroidWebViewClientFactory(registry))
            factory("", ServiceProviderInitializeLambda172(registry))
            factory("", ServiceProviderInitializeLambda173(registry))
            factory("", ServiceProviderInitializeLambda174(registry))
            factory("", ServiceProviderInitializeLambda169)
            // Store monitoring
            factory("", GatewayStoreExceptionHandlerFactory)
            factory("", StoreMonitorFactory(registry))
            factory("", StoreEventListenerFactoryProvider(registry))
            factory("", StoreWebViewEventSenderFactory(registry))
            factory("", ServiceProviderInitializeLambda175)
            // The rest
            factory("", AndroidAttributionFactory(registry))
            factory("", AwaitInitializationFactory(registry))
            factory("", GetAsyncHeaderBiddingTokenFactory(registry))
            factory("", ConfigurationReaderFactory)
        }
        return registry
    }
}
