// Stand-in for the ad SDK's operative event API.
package com.unity3d.ads.core.domain.events

class GetOperativeEventApi
