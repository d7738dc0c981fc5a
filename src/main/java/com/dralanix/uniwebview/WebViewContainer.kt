/*
 * Puts a new web view and a WebViewToolbar into a FrameLayout, adding the toolbar second so it
 * draws on top, and places the layout in the activity's content at margins x, y. captureBitmap
 * renders that layout, and release detaches and stops the web view.
 */
package com.dralanix.uniwebview

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Rect
import android.view.View
import android.widget.FrameLayout
import java.io.OutputStream

/**
 * A web view with its toolbar, laid over the activity at the given position and size.
 */
class WebViewContainer(val name: String, val activity: Activity, x: Int, y: Int, width: Int, height: Int) {
    val webViewWrapper = WebViewWrapper(activity)
    val parentLayout = FrameLayout(activity)
    val containerView: View = parentLayout
    val toolbar = WebViewToolbar(activity, this)
    val eventSender = EventSender()
    var pendingCapture: Bitmap? = null
    var outputStream: OutputStream? = null

    init {
        parentLayout.addView(webViewWrapper.holder.webView)
        parentLayout.addView(toolbar)
        val params = FrameLayout.LayoutParams(width, height)
        params.leftMargin = x
        params.topMargin = y
        activity.addContentView(containerView, params)
    }

    fun captureBitmap(rect: Rect?): Bitmap {
        // createBitmap throws while width or height is still zero, as it is before the first
        // layout.
        val bitmap = Bitmap.createBitmap(containerView.width, containerView.height, Bitmap.Config.ARGB_8888)
        containerView.draw(Canvas(bitmap))
        if (rect == null) return bitmap
        // For a 400x300 view, rect 10,20-110,70 gives a 100x50 crop; a rect reaching past the view
        // makes createBitmap throw.
        return Bitmap.createBitmap(bitmap, rect.left, rect.top, rect.width(), rect.height())
    }

    fun release() {
        val webView = webViewWrapper.holder.webView ?: return
        parentLayout.removeView(webView)
        webView.stopLoading()
    }
}
