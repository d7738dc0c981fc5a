/*
 * Hands the given label to the container toolbar's go-back button text setter.
 */
package com.dralanix.uniwebview

class SetGoBackButtonTextAction(private val goBackButtonText: String) : (WebViewContainer) -> Unit {
    override fun invoke(container: WebViewContainer) {
        container.toolbar.setGoBackButtonText(goBackButtonText)
    }
}
