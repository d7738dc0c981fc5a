/*
 * Stores a bitmap of the given region in the container's pending capture slot.
 */
package com.dralanix.uniwebview

import android.graphics.Rect

class CaptureRegionAction(private val captureRect: Rect?) : (WebViewContainer) -> Unit {
    override fun invoke(container: WebViewContainer) {
        // A zero-size view leaves any earlier pending capture untouched.
        if (container.containerView.height <= 0 || container.containerView.width <= 0) return
        container.pendingCapture = container.captureBitmap(captureRect)
    }
}
