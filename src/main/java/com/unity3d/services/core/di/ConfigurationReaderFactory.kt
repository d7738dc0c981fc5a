/*
 * Singleton factory that creates a ConfigurationReader, which needs no registry services.
 */
package com.unity3d.services.core.di

import com.unity3d.services.core.configuration.ConfigurationReader

internal object ConfigurationReaderFactory : () -> ConfigurationReader {

    override fun invoke(): ConfigurationReader {
        return ConfigurationReader()
    }
}
