/*
 * Forwards four bound values, in left, top, right, bottom order, to the container's toolbar
 * unchanged.
 */
package com.dralanix.uniwebview

class SetToolbarBoundsAction(
    private val left: Float,
    private val top: Float,
    private val right: Float,
    private val bottom: Float,
) : (WebViewContainer) -> Unit {
    override fun invoke(container: WebViewContainer) {
        container.toolbar.setBounds(left, top, right, bottom)
    }
}
