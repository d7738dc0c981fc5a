/*
 * Flushes only when the registry is empty, so containers must be removed from it first.
 */
package com.dralanix.uniwebview

import android.webkit.CookieManager

object WebViewCleanup {
    // Once no container is left, the cookies are written to storage.
    fun cleanup() {
        if (WebViewContainerRegistry.containers.isEmpty()) CookieManager.getInstance().flush()
    }
}
