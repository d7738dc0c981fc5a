package com.dralanix.uniwebview

object CanGoBackQuery : (WebViewContainer) -> Boolean {
    override fun invoke(container: WebViewContainer): Boolean {
        val wrapper = container.webViewWrapper
        // wrapper.canGoBack() is only consulted when the holder has no web view.
        return wrapper.holder.webView != null || wrapper.canGoBack()
    }
}
