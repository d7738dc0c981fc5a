/*
 * Reorders the toolbar in its parent layout: index 0 draws it below its siblings, the end draws it
 * on top.
 */
package com.dralanix.uniwebview

class SetViewOrderAction(private val toBack: Boolean) : (WebViewContainer) -> Unit {
    override fun invoke(container: WebViewContainer) {
        // addView throws if the view still has a parent, so it is removed first.
        container.parentLayout.removeView(container.toolbar)
        if (toBack) {
            container.parentLayout.addView(container.toolbar, 0)
        } else {
            container.parentLayout.addView(container.toolbar)
        }
    }
}
