/*
 * A horizontal bar of back, forward, title and done views that WebViewContainer lays over the web
 * view. The setters change only text, visibility and layout, while the button listeners act on the
 * container's current web view.
 */
package com.dralanix.uniwebview

import android.content.Context
import android.view.View
import android.widget.Button
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView

class WebViewToolbar(context: Context, container: WebViewContainer) : LinearLayout(context) {
    val goBackButton = Button(context)
    val goForwardButton = Button(context)
    val doneButton = Button(context)
    val titleView = TextView(context)

    init {
        // The web view is read at click time, so once WebViewWrapper.destroy clears it, these
        // clicks do nothing.
        goBackButton.setOnClickListener { container.webViewWrapper.holder.webView?.goBack() }
        goForwardButton.setOnClickListener { container.webViewWrapper.holder.webView?.goForward() }
        doneButton.setOnClickListener { DestroyContainerAction(container) }
        addView(goBackButton)
        addView(goForwardButton)
        // A zero width with weight 1 gives the title all the width the buttons leave.
        addView(titleView, LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f))
        addView(doneButton)
    }

    fun setTitle(title: String) {
        titleView.text = title
    }

    fun setDoneButtonText(text: String) {
        doneButton.text = text
    }

    fun setGoBackButtonText(text: String) {
        goBackButton.text = text
    }

    fun setGoForwardButtonText(text: String) {
        goForwardButton.text = text
    }

    fun setNavigationButtonsShow(show: Boolean) {
        // GONE, unlike INVISIBLE, hands the buttons' space to the weighted title.
        val visibility = if (show) View.VISIBLE else View.GONE
        goBackButton.visibility = visibility
        goForwardButton.visibility = visibility
    }

    // Lays the toolbar out over left..right and top..bottom of its parent.
    fun setBounds(left: Float, top: Float, right: Float, bottom: Float) {
        // Sizes use the float differences before truncation: left 10.6 and right 100.2 give width
        // 89 and leftMargin 10.
        val params = FrameLayout.LayoutParams((right - left).toInt(), (bottom - top).toInt())
        params.leftMargin = left.toInt()
        params.topMargin = top.toInt()
        layoutParams = params
    }

    fun setInsets(left: Float, top: Float, right: Float, bottom: Float) {
        setPadding(left.toInt(), top.toInt(), right.toInt(), bottom.toInt())
    }
}
