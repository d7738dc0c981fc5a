// Stand-in for the ad SDK's repositories.
package com.unity3d.ads.core.data.repository

class SessionRepository
class DeviceInfoRepository
class AdRepository
class CampaignRepository
class OpenMeasurementRepository
