/*
 * Tests the step that reveals a hidden WebView and detaches a placeholder image from its parent.
 * Each test puts the image and a GONE WebView into a frame layout, runs the step once, and checks
 * the WebView's visibility and the layout's children.
 */
package com.renlarix.sdk.ad.rendering.splashad

import android.view.View
import android.webkit.WebView
import android.widget.FrameLayout
import android.widget.ImageView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class RemoveImageAfterTransitionTest {
    private val context = RuntimeEnvironment.getApplication()
    private val image = ImageView(context)
    private val webView = WebView(context).apply { visibility = View.GONE }
    /**
     * Adding both views gives them a parent, so the test can see the image being removed from it.
     */
    private val layout = FrameLayout(context).apply { addView(image); addView(webView) }

    @Test
    fun showsWebViewAndRemovesImage() {
        RemoveImageAfterTransition(image, SplashAdController(webView)).invoke()
        assertEquals(View.VISIBLE, webView.visibility)
        assertNull(image.parent)
        assertEquals(1, layout.childCount)
    }

    @Test
    fun nullImageOnlyShowsWebView() {
        RemoveImageAfterTransition(null, SplashAdController(webView)).invoke()
        assertEquals(View.VISIBLE, webView.visibility)
        // With no image, both children stay in the layout and only the visibility changes.
        assertEquals(2, layout.childCount)
    }
}
