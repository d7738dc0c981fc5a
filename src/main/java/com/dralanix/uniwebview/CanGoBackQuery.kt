package com.dralanix.uniwebview

object CanGoBackQuery : (WebViewContainer) -> Boolean {
    override fun invoke(container: WebViewContainer): Boolean {
        val wrapper = container.webViewWrapper
        // The holder's web view is asked first. The wrapper answers when that view is null or
        // cannot go back.
        return wrapper.holder.webView?.canGoBack() == true || wrapper.canGoBack()
    }
}
