/*
 * Produces a LegacyLoadUseCase each time it is invoked by resolving seven dependencies from a
 * ServicesRegistry and passing them to the constructor by name. The only state kept is the
 * registry reference. Every call performs the seven lookups again, in the order the arguments are
 * written, so a lookup that throws stops the ones after it.
 */
package com.unity3d.services.core.di

import com.unity3d.ads.core.data.repository.AdRepository
import com.unity3d.ads.core.data.repository.SessionRepository
import com.unity3d.ads.core.domain.AwaitInitialization
import com.unity3d.ads.core.domain.GetInitializationState
import com.unity3d.ads.core.domain.LegacyLoadUseCase
import com.unity3d.ads.core.domain.Load
import com.unity3d.ads.core.domain.SendDiagnosticEvent

import kotlinx.coroutines.CoroutineDispatcher

/**
 * The class is typed as a function returning LegacyLoadUseCase, so it can be passed around and
 * called later. loadAdMetaData is filled from the Load key, and the dispatcher is the only one of
 * the seven keys whose name differs from the other six.
 */
internal class LegacyLoadUseCaseFactory(
    private val registry: ServicesRegistry
) : () -> LegacyLoadUseCase {
    /**
     * The dispatcher handed in as defaultDispatcher comes from the default_dispatcher key. The key
     * name, not the parameter name, decides which dispatcher is used.
     */
    override fun invoke(): LegacyLoadUseCase = LegacyLoadUseCase(
        defaultDispatcher = registry.resolveService(
            ServiceKey(
                "default_dispatcher",
                CoroutineDispatcher::class
            )
        ),
        loadAdMetaData = registry.resolveService(
            ServiceKey(
                "",
                Load::class
            )
        ),
        sendDiagnosticEvent = registry.resolveService(
            ServiceKey(
                "",
                SendDiagnosticEvent::class
            )
        ),
        getInitializationState = registry.resolveService(
            ServiceKey(
                "",
                GetInitializationState::class
            )
        ),
        awaitInitialization = registry.resolveService(
            ServiceKey(
                "",
                AwaitInitialization::class
            )
        ),
        sessionRepository = registry.resolveService(
            ServiceKey(
                "",
                SessionRepository::class
            )
        ),
        adRepository = registry.resolveService(
            ServiceKey(
                "",
                AdRepository::class
            )
        )
    )
}
