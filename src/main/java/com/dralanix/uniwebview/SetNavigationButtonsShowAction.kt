/*
 * Tells the container's toolbar whether its navigation buttons should be shown.
 */
package com.dralanix.uniwebview

class SetNavigationButtonsShowAction(private val show: Boolean) : (WebViewContainer) -> Unit {
    override fun invoke(container: WebViewContainer) {
        container.toolbar.setNavigationButtonsShow(show)
    }
}
