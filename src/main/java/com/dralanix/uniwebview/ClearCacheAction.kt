/*
 * Asks the container's web view wrapper to clear its cache, passing true.
 */
package com.dralanix.uniwebview

object ClearCacheAction : (WebViewContainer) -> Unit {
    override fun invoke(container: WebViewContainer) {
        container.webViewWrapper.clearCache(true)
    }
}
