/*
 * Answers true when the holder's web view can go forward; if that view is null or cannot, the
 * wrapper decides.
 */
package com.dralanix.uniwebview

object CanGoForwardQuery : (WebViewContainer) -> Boolean {
    override fun invoke(container: WebViewContainer): Boolean {
        val wrapper = container.webViewWrapper
        val holder = wrapper.holder
        val webView = holder.webView
        return (webView != null && webView.canGoForward()) || wrapper.canGoForward()
    }
}
