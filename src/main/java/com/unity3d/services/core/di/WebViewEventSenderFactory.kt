/*
 * Supplies the webview event sender by reading SharedInstances at each call, so a factory over it
 * follows any replacement.
 */
package com.unity3d.services.core.di

import com.unity3d.services.core.webview.bridge.IEventSender
import com.unity3d.services.core.webview.bridge.SharedInstances

internal object WebViewEventSenderFactory : () -> IEventSender {
    /**
     * Returns the shared sender instead of a new one, so every invoke yields the current
     * SharedInstances value.
     */
    override fun invoke(): IEventSender = SharedInstances.webViewEventSender
}
