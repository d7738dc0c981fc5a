// Stand-in for the ad SDK's configuration reader.
package com.unity3d.services.core.configuration

class ConfigurationReader
