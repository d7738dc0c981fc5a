// Stand-in for the ad SDK's domain use cases (loading, initialization, header bidding, web view).
package com.unity3d.ads.core.domain

import android.content.Context
import com.unity3d.ads.adplayer.AdPlayerScope
import com.unity3d.ads.adplayer.AndroidWebViewClient
import com.unity3d.ads.core.data.repository.*
import com.unity3d.ads.core.domain.events.GetOperativeEventApi
import com.unity3d.ads.gatewayclient.GatewayClient
import kotlinx.coroutines.CoroutineDispatcher

/**
 * In this stub these interfaces declare no members and the classes below only keep the arguments
 * they are built with, so building or injecting them starts no work, unlike the ad SDK, whose use
 * cases hold the code that runs them.
 */
interface Load
interface AwaitInitialization
interface GetAsyncHeaderBiddingToken
interface GetAdPlayer
interface HandleGatewayAdResponse

class GetHeaderBiddingToken
class SendDiagnosticEvent
class GetInitializationState
class SendWebViewClientErrorDiagnostics
class GetCachedAsset
class GetAdRequest
class GetAdPlayerConfigRequest
class GetRequestPolicy
class ExecuteAdViewerRequest
class GetWebViewBridgeUseCase
class GetLatestWebViewConfiguration
class HandleInvocationsFromAdViewer

class CommonAwaitInitialization(val sessionRepository: SessionRepository) : AwaitInitialization

class CommonInitAwaitingGetHeaderBiddingToken(
    val getHeaderBiddingToken: GetHeaderBiddingToken,
    val sendDiagnosticEvent: SendDiagnosticEvent,
    val getInitializationState: GetInitializationState,
    val awaitInitialization: AwaitInitialization,
    val sessionRepository: SessionRepository
) : GetAsyncHeaderBiddingToken

class AndroidGetWebViewContainerUseCase(
    val context: Context,
    val androidWebViewClient: AndroidWebViewClient,
    val sendWebViewClientErrorDiagnostics: SendWebViewClientErrorDiagnostics,
    val mainDispatcher: CoroutineDispatcher,
    val defaultDispatcher: CoroutineDispatcher
)

class AndroidLoad(
    val defaultDispatcher: CoroutineDispatcher,
    val getAdRequest: GetAdRequest,
    val getAdPlayerConfigRequest: GetAdPlayerConfigRequest,
    val getRequestPolicy: GetRequestPolicy,
    val handleGatewayAdResponse: HandleGatewayAdResponse,
    val sessionRepository: SessionRepository,
    val gatewayClient: GatewayClient,
    val adRepository: AdRepository
) : Load

class LegacyLoadUseCase(
    val defaultDispatcher: CoroutineDispatcher,
    val loadAdMetaData: Load,
    val sendDiagnosticEvent: SendDiagnosticEvent,
    val getInitializationState: GetInitializationState,
    val awaitInitialization: AwaitInitialization,
    val sessionRepository: SessionRepository,
    val adRepository: AdRepository
)

class CommonGetAdPlayer(
    val deviceInfoRepository: DeviceInfoRepository,
    val sessionRepository: SessionRepository,
    val executeAdViewerRequest: ExecuteAdViewerRequest,
    val sendDiagnosticEvent: SendDiagnosticEvent,
    val backgroundDispatcher: CoroutineDispatcher,
    val adPlayerScope: AdPlayerScope,
    val openMeasurementRepository: OpenMeasurementRepository
) : GetAdPlayer

class AndroidHandleGatewayAdResponse(
    val adRepository: AdRepository,
    val getAdViewer: AndroidGetWebViewContainerUseCase,
    val getWebViewBridge: GetWebViewBridgeUseCase,
    val deviceInfoRepository: DeviceInfoRepository,
    val handleInvocationsFromAdViewer: HandleInvocationsFromAdViewer,
    val campaignRepository: CampaignRepository,
    val sendDiagnosticEvent: SendDiagnosticEvent,
    val getOperativeEventApi: GetOperativeEventApi,
    val getLatestWebViewConfiguration: GetLatestWebViewConfiguration,
    val adPlayerScope: AdPlayerScope,
    val getAdPlayer: GetAdPlayer
) : HandleGatewayAdResponse
