/*
 * Passes the given text to the container toolbar's done button text setter.
 */
package com.dralanix.uniwebview

class SetDoneButtonTextAction(private val doneButtonText: String) : (WebViewContainer) -> Unit {
    override fun invoke(container: WebViewContainer) {
        container.toolbar.setDoneButtonText(doneButtonText)
    }
}
