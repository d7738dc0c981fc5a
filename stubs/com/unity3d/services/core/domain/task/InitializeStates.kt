// Stand-in for the ad SDK's initialization steps.
package com.unity3d.services.core.domain.task

import com.unity3d.services.core.domain.ISDKDispatchers
import com.unity3d.services.core.network.core.HttpClient

/**
 * Unlike the ad SDK's steps, these hold their dispatchers and run nothing.
 */
class InitializeStateCreate(val dispatchers: ISDKDispatchers)
class InitializeStateError(val dispatchers: ISDKDispatchers)
class InitializeStateLoadCache(val dispatchers: ISDKDispatchers)
class InitializeStateReset(val dispatchers: ISDKDispatchers)
class InitializeStateNetworkError(val sdkDispatchers: ISDKDispatchers)

class InitializeStateLoadWeb(
    val dispatchers: ISDKDispatchers,
    val initializeStateNetworkError: InitializeStateNetworkError,
    val httpClient: HttpClient
)
