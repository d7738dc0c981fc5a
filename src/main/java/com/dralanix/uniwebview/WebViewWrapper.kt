/*
 * Makes one WebView and keeps it in a WebViewHolder. Every other method reaches the view through
 * the holder, and after destroy has cleared it, each does nothing or returns false.
 */
package com.dralanix.uniwebview

import android.content.Context
import android.webkit.WebView
import android.webkit.WebViewClient

class WebViewWrapper(context: Context) {
    val holder: WebViewHolder

    init {
        // The flag covers every web view in the process and is read only here, so a new value of
        // enabled takes effect when the next wrapper is made.
        WebView.setWebContentsDebuggingEnabled(enabled)
        val webView = WebView(context)
        // Pages run scripts and navigate inside the view, so its history holds them.
        webView.settings.javaScriptEnabled = true
        webView.webViewClient = WebViewClient()
        holder = WebViewHolder(webView)
    }

    // Calls the function named by script with args as its argument list.
    fun callJavaScript(script: String, args: String) {
        // Script greet with args 1, 'a' runs greet(1, 'a'); the result is dropped.
        holder.webView?.evaluateJavascript("$script($args)", null)
    }

    fun canGoBack() = holder.webView?.canGoBack() == true

    fun canGoForward() = holder.webView?.canGoForward() == true

    fun clearCache(includeDiskFiles: Boolean) {
        holder.webView?.clearCache(includeDiskFiles)
    }

    fun destroy() {
        holder.webView?.destroy()
        holder.webView = null
    }

    companion object {
        // Applied to WebView.setWebContentsDebuggingEnabled when a web view is made.
        var enabled = false
    }
}
