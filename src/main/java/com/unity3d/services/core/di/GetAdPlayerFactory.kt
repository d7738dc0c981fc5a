/*
 * Builds a CommonGetAdPlayer by looking up each of its seven constructor arguments in a
 * ServicesRegistry, using keys that pair a name string with a class. Because the class is a
 * zero-argument function type, callers get a GetAdPlayer by invoking an instance, and nothing is
 * built before that. Every call repeats all of the lookups.
 */
package com.unity3d.services.core.di

import com.unity3d.ads.adplayer.AdPlayerScope
import com.unity3d.ads.core.data.repository.DeviceInfoRepository
import com.unity3d.ads.core.data.repository.OpenMeasurementRepository
import com.unity3d.ads.core.data.repository.SessionRepository
import com.unity3d.ads.core.domain.CommonGetAdPlayer
import com.unity3d.ads.core.domain.ExecuteAdViewerRequest
import com.unity3d.ads.core.domain.GetAdPlayer
import com.unity3d.ads.core.domain.SendDiagnosticEvent

import kotlinx.coroutines.CoroutineDispatcher

/**
 * The only state held here is the registry reference, so what invoke returns depends entirely on
 * what the registry resolves at the moment of the call.
 */
internal class GetAdPlayerFactory(
    private val registry: ServicesRegistry
) : () -> GetAdPlayer {
    /**
     * Named arguments are evaluated in the order they are written, so if one lookup throws, the
     * later ones are never attempted. backgroundDispatcher is the only argument looked up under
     * the default_dispatcher name.
     */
    override fun invoke(): GetAdPlayer = CommonGetAdPlayer(
        deviceInfoRepository = registry.resolveService(
            ServiceKey(
                "",
                DeviceInfoRepository::class
            )
        ),
        sessionRepository = registry.resolveService(
            ServiceKey(
                "",
                SessionRepository::class
            )
        ),
        executeAdViewerRequest = registry.resolveService(
            ServiceKey(
                "",
                ExecuteAdViewerRequest::class
            )
        ),
        sendDiagnosticEvent = registry.resolveService(
            ServiceKey(
                "",
                SendDiagnosticEvent::class
            )
        ),
        backgroundDispatcher = registry.resolveService(
            ServiceKey(
                "default_dispatcher",
                CoroutineDispatcher::class
            )
        ),
        adPlayerScope = registry.resolveService(
            ServiceKey(
                "",
                AdPlayerScope::class
            )
        ),
        openMeasurementRepository = registry.resolveService(
            ServiceKey(
                "",
                OpenMeasurementRepository::class
            )
        )
    )
}
