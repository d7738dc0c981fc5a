/*
 * Mutable web view slot; WebViewWrapper.destroy sets it to null.
 */
package com.dralanix.uniwebview

import android.webkit.WebView

class WebViewHolder(var webView: WebView?)
