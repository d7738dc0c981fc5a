/*
 * Checks the plugin's container actions and queries under Robolectric, with a fresh activity and
 * an empty registry for each test. The open helper creates a container and idles the main looper
 * so that it is registered. lastEvent reads the latest engine message from the UnityPlayer log
 * tag.
 */
package com.dralanix.uniwebview

import android.app.Activity
import android.graphics.Color
import android.graphics.Rect
import android.os.Looper
import android.view.View
import android.widget.FrameLayout
import com.unity3d.player.UnityPlayer
import org.junit.Assert.*
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowLog
import java.io.File

@RunWith(RobolectricTestRunner::class)
class WebViewPluginTest {
    private lateinit var activity: Activity

    @Before
    fun setUp() {
        activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        UnityPlayer.currentActivity = activity
        // The registry is global, so containers left over from an earlier test would otherwise
        // answer lookups here.
        WebViewContainerRegistry.containers.clear()
    }

    private fun open(name: String = "w", size: Int = 100): WebViewContainer {
        WebViewPlugin.open(name, 0, 0, size, size)
        shadowOf(Looper.getMainLooper()).idle()
        // getValue throws if open registered nothing under this name.
        return WebViewContainerRegistry.containers.getValue(name)
    }

    private fun lastEvent() = ShadowLog.getLogsForTag("UnityPlayer").last().msg

    @Test
    fun openAndClose() {
        val c = open()
        val webView = c.webViewWrapper.holder.webView!!
        // The container sits directly in the activity's content frame.
        assertSame(activity.findViewById<FrameLayout>(android.R.id.content), c.containerView.parent)
        WebViewPlugin.perform("w", DestroyContainerAction)
        assertNull(c.containerView.parent)
        assertTrue(shadowOf(webView).wasDestroyCalled())
        // A query on a destroyed container returns null instead of an answer.
        assertNull(WebViewPlugin.perform("w", CanGoBackQuery))
    }

    @Test
    fun toolbar() {
        val t = open().toolbar
        WebViewPlugin.perform("w", SetTitleAction("T"))
        WebViewPlugin.perform("w", SetDoneButtonTextAction("D"))
        WebViewPlugin.perform("w", SetGoBackButtonTextAction("B"))
        WebViewPlugin.perform("w", SetGoForwardButtonTextAction("F"))
        WebViewPlugin.perform("w", SetNavigationButtonsShowAction(false))
        WebViewPlugin.perform("w", SetToolbarTextColorAction(1f, 0f, 0f, 1f))
        // Bounds read as left, top, right, bottom: 55 - 5 gives width 50 and 40 - 10 gives height
        // 30.
        WebViewPlugin.perform("w", SetToolbarBoundsAction(5f, 10f, 55f, 40f))
        WebViewPlugin.perform("w", SetToolbarInsetsAction(1f, 2f, 3f, 4f))
        // Lets work posted to the main looper run before the views are read.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(listOf("T", "D", "B", "F"), listOf(t.titleView, t.doneButton, t.goBackButton, t.goForwardButton).map { it.text.toString() })
        assertEquals(View.GONE, t.goBackButton.visibility)
        assertEquals(View.GONE, t.goForwardButton.visibility)
        // Colour parts run red, green, blue, alpha from 0 to 1, so (1, 0, 0, 1) is opaque red.
        assertEquals(Color.RED, t.doneButton.currentTextColor)
        assertEquals(listOf(5, 10, 50, 30), listOf(t.left, t.top, t.width, t.height))
        // Insets map to padding in left, top, right, bottom order.
        assertEquals(listOf(1, 2, 3, 4), listOf(t.paddingLeft, t.paddingTop, t.paddingRight, t.paddingBottom))
    }

    @Test
    fun viewOrder() {
        val c = open("a")
        open("b")
        WebViewPlugin.perform("a", SetViewOrderAction(true))
        // true puts the toolbar first in the layout, drawn behind later children; false moves it
        // to index 1.
        assertEquals(0, c.parentLayout.indexOfChild(c.toolbar))
        WebViewPlugin.perform("a", SetViewOrderAction(false))
        assertEquals(1, c.parentLayout.indexOfChild(c.toolbar))
        val content = c.containerView.parent as FrameLayout
        WebViewPlugin.perform("a", BringViewToFrontAction)
        // The last child of a FrameLayout is drawn on top.
        assertSame(c.containerView, content.getChildAt(content.childCount - 1))
    }

    @Test
    fun pageJobs() {
        val c = open()
        val webView = c.webViewWrapper.holder.webView!!
        WebViewPlugin.perform("w", CallJavaScriptAction("f", "1"))
        // Name and argument are joined into a call, so f and 1 give f(1).
        assertEquals("f(1)", shadowOf(webView).lastEvaluatedJavascript)
        WebViewPlugin.perform("w", ClearCacheAction)
        assertTrue(shadowOf(webView).didClearCacheIncludeDiskFiles())
        // Robolectric's loadUrl keeps no history; pushEntryToHistory records a loaded page.
        shadowOf(webView).pushEntryToHistory("https://example.com/1")
        // One history entry leaves nothing to go back to; the second entry below makes back
        // possible.
        assertEquals(false, WebViewPlugin.perform("w", CanGoBackQuery))
        shadowOf(webView).pushEntryToHistory("https://example.com/2")
        assertEquals(true, WebViewPlugin.perform("w", CanGoBackQuery))
        assertEquals(false, WebViewPlugin.perform("w", CanGoForwardQuery))
        // The back button steps back one entry, which makes forward possible and back not.
        c.toolbar.goBackButton.performClick()
        assertEquals(false, WebViewPlugin.perform("w", CanGoBackQuery))
        assertEquals(true, WebViewPlugin.perform("w", CanGoForwardQuery))
    }

    @Test
    fun capture() {
        val c = open()
        WebViewPlugin.perform("w", CaptureRegionAction(Rect(10, 20, 40, 30)))
        // Rect(10, 20, 40, 30) is 40 - 10 = 30 wide and 30 - 20 = 10 high.
        assertEquals(listOf(30, 10), listOf(c.pendingCapture!!.width, c.pendingCapture!!.height))
        WebViewPlugin.perform("w", CaptureSnapshotAction("s.png"))
        val file = File(activity.cacheDir, "s.png")
        assertTrue(file.length() > 0)
        // A success message carries resultCode 0 and the saved file's path as data.
        assertTrue(lastEvent().contains("\"resultCode\":\"0\",\"data\":\"${file.absolutePath}\""))
        // With size 0 the snapshot is expected to fail with -1002, reported under the container's
        // name.
        open("z", 0)
        WebViewPlugin.perform("z", CaptureSnapshotAction(null))
        assertTrue(lastEvent().startsWith("UnitySendMessage(z, CaptureSnapshotFinished, "))
        assertTrue(lastEvent().contains("\"resultCode\":\"-1002\""))
    }

    @Test
    fun showDialog() {
        WebViewPlugin.perform(ShowDialogAction("Hi", "There"))
        val dialog = shadowOf(ShadowAlertDialog.getLatestAlertDialog())
        assertEquals(listOf("Hi", "There"), listOf(dialog.title.toString(), dialog.message.toString()))
    }

    @Test
    fun authHandler() {
        AuthHandlerRegistry.handlers["h"] = AuthHandler(activity, "https://example.com/auth")
        // An unknown handler name starts no activity.
        WebViewPlugin.perform(AuthHandlerStarter("none"))
        assertNull(shadowOf(activity).nextStartedActivity)
        WebViewPlugin.perform(AuthHandlerStarter("h"))
        val started = shadowOf(activity).nextStartedActivity
        assertEquals(UniWebViewAuthenticationActivity::class.java.name, started.component!!.className)
        // Built from the started intent, the auth activity then opens the handler's URL.
        val auth = Robolectric.buildActivity(UniWebViewAuthenticationActivity::class.java, started).create().get()
        assertEquals("https://example.com/auth", shadowOf(auth).nextStartedActivity.dataString)
    }

    @Test
    fun setFlag() {
        WebViewPlugin.perform(SetFlagAction(true))
        // The flag is read back from WebViewWrapper's shared enabled field after each perform.
        assertTrue(WebViewWrapper.enabled)
        WebViewPlugin.perform(SetFlagAction(false))
        assertFalse(WebViewWrapper.enabled)
    }

    @Test
    fun randomString() {
        // Expects exactly eight ASCII letters or digits.
        assertTrue(String.generateRandomString().matches(Regex("[A-Za-z0-9]{8}")))
    }
}
