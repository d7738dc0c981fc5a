/*
 * Hands the given label to the container toolbar's go-forward button text setter.
 */
package com.dralanix.uniwebview

class SetGoForwardButtonTextAction(private val goForwardButtonText: String) : (WebViewContainer) -> Unit {
    override fun invoke(container: WebViewContainer) {
        container.toolbar.setGoForwardButtonText(goForwardButtonText)
    }
}
