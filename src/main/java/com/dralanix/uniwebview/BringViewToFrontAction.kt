/*
 * Raises the container's view above its siblings in its parent's drawing order.
 */
package com.dralanix.uniwebview

object BringViewToFrontAction : (WebViewContainer) -> Unit {
    override fun invoke(container: WebViewContainer) {
        container.containerView.bringToFront()
    }
}
