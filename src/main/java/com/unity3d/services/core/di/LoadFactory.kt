package com.unity3d.services.core.di

import com.unity3d.ads.core.data.repository.SessionRepository
import com.unity3d.ads.core.domain.GetRequestPolicy
import kotlinx.coroutines.CoroutineDispatcher

internal class LoadFactory(
    private val thisRegistry: ServicesRegistry
) : () -> com.unity3d.ads.core.domain.Load {

    /**
     * Exposes AndroidLoad through the Load interface. The request policy comes from the "ad_req"
     * key, not the unnamed one. Dependencies are resolved left to right in constructor order, so a
     * failing lookup or cast aborts the call before later ones run.
     */
    override fun invoke(): com.unity3d.ads.core.domain.Load {
        return com.unity3d.ads.core.domain.AndroidLoad(
            thisRegistry.resolveService(ServiceKey("default_dispatcher", CoroutineDispatcher::class)) as CoroutineDispatcher,
            thisRegistry.resolveService(ServiceKey("", com.unity3d.ads.core.domain.GetAdRequest::class)) as com.unity3d.ads.core.domain.GetAdRequest,
            thisRegistry.resolveService(ServiceKey("", com.unity3d.ads.core.domain.GetAdPlayerConfigRequest::class)) as com.unity3d.ads.core.domain.GetAdPlayerConfigRequest,
            thisRegistry.resolveService(ServiceKey("ad_req", com.unity3d.ads.core.domain.GetRequestPolicy::class)) as GetRequestPolicy,
            thisRegistry.resolveService(ServiceKey("", com.unity3d.ads.core.domain.HandleGatewayAdResponse::class)) as com.unity3d.ads.core.domain.HandleGatewayAdResponse,
            thisRegistry.resolveService(ServiceKey("", SessionRepository::class)) as SessionRepository,
            thisRegistry.resolveService(ServiceKey("", com.unity3d.ads.gatewayclient.GatewayClient::class)) as com.unity3d.ads.gatewayclient.GatewayClient,
            thisRegistry.resolveService(ServiceKey("", com.unity3d.ads.core.data.repository.AdRepository::class)) as com.unity3d.ads.core.data.repository.AdRepository
        )
    }
}
