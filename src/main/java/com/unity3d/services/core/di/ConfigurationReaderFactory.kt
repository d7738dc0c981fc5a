package com.unity3d.services.core.di

import supplier.ZeroArgSupplier

/**
 * Dependency-free, so an object; each call returns a new ConfigurationReader.
 */
internal object ConfigurationReaderFactory: ZeroArgSupplier<com.unity3d.services.core.configuration.ConfigurationReader> {

    override fun invoke(): com.unity3d.services.core.configuration.ConfigurationReader {
        return com.unity3d.services.core.configuration.ConfigurationReader()
    }
}
