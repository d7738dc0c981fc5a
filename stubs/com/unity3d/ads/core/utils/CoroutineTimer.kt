// Stand-in for the ad SDK's coroutine timer.
package com.unity3d.ads.core.utils

import kotlinx.coroutines.CoroutineDispatcher

interface CoroutineTimer

class CommonCoroutineTimer(val backgroundDispatcher: CoroutineDispatcher) : CoroutineTimer
