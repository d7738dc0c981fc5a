// Stand-in for the ad SDK's dispatchers.
package com.unity3d.services.core.domain

interface ISDKDispatchers
