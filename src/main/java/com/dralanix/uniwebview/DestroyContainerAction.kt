/*
 * Tears a container down: detaches its view from a ViewGroup parent if it has one, releases it,
 * closes and drops its output stream and pending capture, destroys the web view, then removes it
 * from the registry by name and runs cleanup.
 */
package com.dralanix.uniwebview

import android.view.ViewGroup

object DestroyContainerAction : (WebViewContainer) -> Unit {
    override fun invoke(container: WebViewContainer) {
        val parent = container.containerView.parent
        (parent as? ViewGroup)?.removeView(container.containerView)
        container.release()
        val stream = container.outputStream
        stream?.close()
        container.outputStream = null
        container.pendingCapture = null
        container.webViewWrapper.destroy()
        val name = container.name
        UniWebViewLogger.log(LogLevel.DEBUG, "Removing web view container from manager: $name")
        WebViewContainerRegistry.containers.remove(name)
        WebViewCleanup.cleanup()
    }
}
