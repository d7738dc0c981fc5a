/*
 * Assembles an AndroidHandleGatewayAdResponse from eleven services taken from a ServicesRegistry
 * and returns it typed as HandleGatewayAdResponse. Each argument is fetched with a ServiceKey that
 * pairs a name with a class. All eleven keys here share the same name, so the class alone tells
 * them apart. One of the eleven is the GetAdPlayer type, which is the type GetAdPlayerFactory
 * returns.
 */
package com.unity3d.services.core.di

import com.unity3d.ads.adplayer.AdPlayerScope
import com.unity3d.ads.core.data.repository.AdRepository
import com.unity3d.ads.core.data.repository.CampaignRepository
import com.unity3d.ads.core.data.repository.DeviceInfoRepository
import com.unity3d.ads.core.domain.AndroidGetWebViewContainerUseCase
import com.unity3d.ads.core.domain.AndroidHandleGatewayAdResponse
import com.unity3d.ads.core.domain.GetAdPlayer
import com.unity3d.ads.core.domain.GetLatestWebViewConfiguration
import com.unity3d.ads.core.domain.GetWebViewBridgeUseCase
import com.unity3d.ads.core.domain.HandleGatewayAdResponse
import com.unity3d.ads.core.domain.HandleInvocationsFromAdViewer
import com.unity3d.ads.core.domain.SendDiagnosticEvent
import com.unity3d.ads.core.domain.events.GetOperativeEventApi

/**
 * Construction is exposed as a no-argument function, so the registry lookups happen only when the
 * instance is invoked, and they run again on every call.
 */
internal class HandleGatewayAdResponseFactory(
    private val registry: ServicesRegistry
) : () -> HandleGatewayAdResponse {
    /**
     * Lookups run from top to bottom in argument order. getAdViewer receives whatever the registry
     * holds under AndroidGetWebViewContainerUseCase, because the key's class, not the parameter
     * name, selects the service. Callers see only the HandleGatewayAdResponse interface, not the
     * Android-specific class.
     */
    override fun invoke(): HandleGatewayAdResponse = AndroidHandleGatewayAdResponse(
        adRepository = registry.resolveService(
            ServiceKey(
                "",
                AdRepository::class
            )
        ),
        getAdViewer = registry.resolveService(
            ServiceKey(
                "",
                AndroidGetWebViewContainerUseCase::class
            )
        ),
        getWebViewBridge = registry.resolveService(
            ServiceKey(
                "",
                GetWebViewBridgeUseCase::class
            )
        ),
        deviceInfoRepository = registry.resolveService(
            ServiceKey(
                "",
                DeviceInfoRepository::class
            )
        ),
        handleInvocationsFromAdViewer = registry.resolveService(
            ServiceKey(
                "",
                HandleInvocationsFromAdViewer::class
            )
        ),
        campaignRepository = registry.resolveService(
            ServiceKey(
                "",
                CampaignRepository::class
            )
        ),
        sendDiagnosticEvent = registry.resolveService(
            ServiceKey(
                "",
                SendDiagnosticEvent::class
            )
        ),
        getOperativeEventApi = registry.resolveService(
            ServiceKey(
                "",
                GetOperativeEventApi::class
            )
        ),
        getLatestWebViewConfiguration = registry.resolveService(
            ServiceKey(
                "",
                GetLatestWebViewConfiguration::class
            )
        ),
        adPlayerScope = registry.resolveService(
            ServiceKey(
                "",
                AdPlayerScope::class
            )
        ),
        getAdPlayer = registry.resolveService(
            ServiceKey(
                "",
                GetAdPlayer::class
            )
        )
    )
}
