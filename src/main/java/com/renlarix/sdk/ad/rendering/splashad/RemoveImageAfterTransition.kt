/*
 * Shows the splash controller's web view and then detaches the image view from its parent,
 * packaged as a callable; any throwable is logged and swallowed.
 */
package com.renlarix.sdk.ad.rendering.splashad

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import com.renlarix.sdk.StabilityHelper
import com.renlarix.sdk.exception.ExceptionHandlingStrategy

class RemoveImageAfterTransition(private val imageView: ImageView?, private val controller: SplashAdController) :
    () -> Unit {
    override fun invoke() {
        val strategy = ExceptionHandlingStrategy.LogAndIgnore
        try {
            // If this throws, the removal below is skipped and the image stays attached; a null
            // image or a parent that is not a ViewGroup just skips removal.
            controller.webView.visibility = View.VISIBLE
            (imageView?.parent as? ViewGroup)?.removeView(imageView)
        } catch (e: Throwable) {
            // Failures here are logged or ignored, never rethrown
            when (strategy) {
                ExceptionHandlingStrategy.LogAndIgnore -> StabilityHelper.logException("[Automatically caught]", e)
                ExceptionHandlingStrategy.Ignore -> {
                }
            }
        }
    }
}
