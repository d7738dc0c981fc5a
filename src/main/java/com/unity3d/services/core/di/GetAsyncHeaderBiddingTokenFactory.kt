/*
 * Wires CommonInitAwaitingGetHeaderBiddingToken behind the GetAsyncHeaderBiddingToken interface.
 * It combines a header-bidding token getter, a reader of the initialization state, an
 * initialization awaiter, a diagnostic-event sender and the session repository. The awaiter has
 * the AwaitInitialization type that AwaitInitializationFactory also produces. All of these are
 * resolved from the registry on each call.
 */
package com.unity3d.services.core.di

import com.unity3d.ads.core.data.repository.SessionRepository
import com.unity3d.ads.core.domain.AwaitInitialization
import com.unity3d.ads.core.domain.CommonInitAwaitingGetHeaderBiddingToken
import com.unity3d.ads.core.domain.GetAsyncHeaderBiddingToken
import com.unity3d.ads.core.domain.GetHeaderBiddingToken
import com.unity3d.ads.core.domain.GetInitializationState
import com.unity3d.ads.core.domain.SendDiagnosticEvent

internal class GetAsyncHeaderBiddingTokenFactory(
    private val thisRegistry: ServicesRegistry
) : () -> GetAsyncHeaderBiddingToken {

    override fun invoke(): GetAsyncHeaderBiddingToken {
        // There are five positional arguments, and their order must follow the constructor.
        return CommonInitAwaitingGetHeaderBiddingToken(
            thisRegistry.resolveService(ServiceKey("", GetHeaderBiddingToken::class)),
            thisRegistry.resolveService(ServiceKey("", SendDiagnosticEvent::class)),
            thisRegistry.resolveService(ServiceKey("", GetInitializationState::class)),
            thisRegistry.resolveService(ServiceKey("", AwaitInitialization::class)),
            thisRegistry.resolveService(ServiceKey("", SessionRepository::class))
        )
    }
}
