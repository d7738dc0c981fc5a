package com.unity3d.services.core.di

import com.unity3d.ads.core.data.repository.SessionRepository

internal class GetAsyncHeaderBiddingTokenFactory(
    private val thisRegistry: ServicesRegistry
) : () -> com.unity3d.ads.core.domain.GetAsyncHeaderBiddingToken {

    /**
     * Returns CommonInitAwaitingGetHeaderBiddingToken. Its AwaitInitialization is not built here
     * but taken from whatever supplier is registered for that key, so changing that registration
     * changes this provider too.
     */
    override fun invoke(): com.unity3d.ads.core.domain.GetAsyncHeaderBiddingToken {
        return com.unity3d.ads.core.domain.CommonInitAwaitingGetHeaderBiddingToken(
            thisRegistry.resolveService(ServiceKey("", com.unity3d.ads.core.domain.GetHeaderBiddingToken::class)) as com.unity3d.ads.core.domain.GetHeaderBiddingToken,
            thisRegistry.resolveService(ServiceKey("", com.unity3d.ads.core.domain.SendDiagnosticEvent::class)) as com.unity3d.ads.core.domain.SendDiagnosticEvent,
            thisRegistry.resolveService(ServiceKey("", com.unity3d.ads.core.domain.GetInitializationState::class)) as com.unity3d.ads.core.domain.GetInitializationState,
            thisRegistry.resolveService(ServiceKey("", com.unity3d.ads.core.domain.AwaitInitialization::class)) as com.unity3d.ads.core.domain.AwaitInitialization,
            thisRegistry.resolveService(ServiceKey("", SessionRepository::class)) as SessionRepository
        )
    }
}
