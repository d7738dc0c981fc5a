/*
 * ServiceProvider passes this object itself, with no constructor call, to factory, and each invoke
 * builds a HandleInvocationsFromAdViewer with no arguments.
 */
package com.unity3d.services.core.di

import com.unity3d.ads.core.domain.HandleInvocationsFromAdViewer

/**
 * Has no dependencies, so it is a plain object; each invoke still returns a new handler.
 */
internal object HandleInvocationsFromAdViewerFactory : () -> HandleInvocationsFromAdViewer {
    override fun invoke(): HandleInvocationsFromAdViewer = HandleInvocationsFromAdViewer()
}
