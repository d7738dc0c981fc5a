/*
 * Assembles AndroidLoad, returned as Load, from eight registry services. These are the default
 * dispatcher, builders for the ad request and the ad-player config request, a request policy, a
 * gateway-response handler, the session and ad repositories, and the gateway client.
 */
package com.unity3d.services.core.di

import com.unity3d.ads.core.data.repository.AdRepository
import com.unity3d.ads.core.data.repository.SessionRepository
import com.unity3d.ads.core.domain.AndroidLoad
import com.unity3d.ads.core.domain.GetAdPlayerConfigRequest
import com.unity3d.ads.core.domain.GetAdRequest
import com.unity3d.ads.core.domain.GetRequestPolicy
import com.unity3d.ads.core.domain.HandleGatewayAdResponse
import com.unity3d.ads.core.domain.Load
import com.unity3d.ads.gatewayclient.GatewayClient
import kotlinx.coroutines.CoroutineDispatcher

internal class LoadFactory(
    private val thisRegistry: ServicesRegistry
) : () -> Load {

    override fun invoke(): Load {
        // Two entries use named keys. "default_dispatcher" picks one of several
        // CoroutineDispatcher registrations, and "ad_req" picks the GetRequestPolicy registered
        // under that name. Changing either name changes which entry is looked up.
        return AndroidLoad(
            thisRegistry.resolveService(ServiceKey("default_dispatcher", CoroutineDispatcher::class)),
            thisRegistry.resolveService(ServiceKey("", GetAdRequest::class)),
            thisRegistry.resolveService(ServiceKey("", GetAdPlayerConfigRequest::class)),
            thisRegistry.resolveService(ServiceKey("ad_req", GetRequestPolicy::class)),
            thisRegistry.resolveService(ServiceKey("", HandleGatewayAdResponse::class)),
            thisRegistry.resolveService(ServiceKey("", SessionRepository::class)),
            thisRegistry.resolveService(ServiceKey("", GatewayClient::class)),
            thisRegistry.resolveService(ServiceKey("", AdRepository::class))
        )
    }
}
