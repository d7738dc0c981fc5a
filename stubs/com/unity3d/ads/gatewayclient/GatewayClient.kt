// Stand-in for the ad SDK's gateway client.
package com.unity3d.ads.gatewayclient

class GatewayClient
