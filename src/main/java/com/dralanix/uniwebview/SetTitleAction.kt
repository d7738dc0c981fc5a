/*
 * Passes the given title text through to the container's toolbar.
 */
package com.dralanix.uniwebview

class SetTitleAction(private val title: String) : (WebViewContainer) -> Unit {
    override fun invoke(container: WebViewContainer) {
        container.toolbar.setTitle(title)
    }
}
