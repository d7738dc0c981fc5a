/*
 * Prints a layout before and after the transition step runs, showing the invisible WebView made
 * visible and the placeholder image dropped from the layout.
 */
package com.renlarix.sdk.ad.rendering.splashad

import android.view.View
import android.webkit.WebView
import android.widget.FrameLayout
import android.widget.ImageView
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class SplashTransitionExample {
    @Test
    fun run() {
        val context = RuntimeEnvironment.getApplication()
        val placeholder = ImageView(context)
        val controller = SplashAdController(WebView(context).apply { visibility = View.INVISIBLE })
        val layout = FrameLayout(context).apply { addView(placeholder); addView(controller.webView) }
        // Lists the class name of each child in order, so the printout shows which views the
        // layout still holds.
        fun state() = "webView visible=${controller.webView.visibility == View.VISIBLE}, layout holds " +
            (0 until layout.childCount).map { layout.getChildAt(it).javaClass.simpleName }

        println("before: ${state()}")
        // The renderer runs this once the ad page is ready.
        RemoveImageAfterTransition(placeholder, controller).invoke()
        println("after: ${state()}")
    }
}
