package com.unity3d.services.core.di

import com.unity3d.services.core.configuration.ConfigurationReader

/**
 * Dependency-free, so an object; each call returns a new ConfigurationReader.
 */
internal object ConfigurationReaderFactory : () -> ConfigurationReader {

    override fun invoke(): com.unity3d.services.core.configuration.ConfigurationReader {
        return com.unity3d.services.core.configuration.ConfigurationReader()
    }
}
