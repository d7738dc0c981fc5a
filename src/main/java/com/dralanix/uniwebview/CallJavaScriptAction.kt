/*
 * Passes the script and its argument string, unchanged, to the container's web view wrapper.
 */
package com.dralanix.uniwebview

class CallJavaScriptAction(
    private val script: String,
    private val args: String,
) : (WebViewContainer) -> Unit {
    override fun invoke(container: WebViewContainer) {
        container.webViewWrapper.callJavaScript(script, args)
    }
}
