/*
 * Converts float color channels in the 0 to 1 range into one packed ARGB color and applies it to
 * the toolbar's go-back, go-forward and done buttons.
 */
package com.dralanix.uniwebview

import android.graphics.Color

class SetToolbarTextColorAction(
    private val r: Float,
    private val g: Float,
    private val b: Float,
    private val a: Float,
) : (WebViewContainer) -> Unit {
    override fun invoke(container: WebViewContainer) {
        val toolbar = container.toolbar
        // toInt truncates, so 0.5 gives 127 and 1.0 gives 255; no clamping is done here.
        val alpha = (a * 255.0f).toInt()
        val red = (r * 255.0f).toInt()
        val green = (g * 255.0f).toInt()
        val blue = (b * 255.0f).toInt()
        val color = Color.argb(alpha, red, green, blue)
        toolbar.goBackButton.setTextColor(color)
        toolbar.goForwardButton.setTextColor(color)
        toolbar.doneButton.setTextColor(color)
    }
}
