/*
 * Walks one webview container through the plugin's actions under Robolectric and prints the
 * results instead of asserting them. It opens a container, adds two history entries, changes the
 * toolbar and view order, runs JavaScript, queries history, captures a region and a snapshot,
 * shows a dialog, starts an auth handler, toggles a flag and finally destroys the container.
 */
package com.dralanix.uniwebview

import android.app.Activity
import android.graphics.Rect
import android.os.Looper
import com.unity3d.player.UnityPlayer
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowLog
import java.io.File

@RunWith(RobolectricTestRunner::class)
class WebViewPluginExample {
    @Test
    fun run() {
        // setup takes the activity through create, start and resume.
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        UnityPlayer.currentActivity = activity
        WebViewPlugin.open("web", 0, 0, 320, 480)
        // Runs the tasks posted to the main looper so the container is registered before getValue,
        // which throws on a missing name.
        shadowOf(Looper.getMainLooper()).idle()
        val container = WebViewContainerRegistry.containers.getValue("web")
        val webView = container.webViewWrapper.holder.webView!!
        for (url in listOf("https://example.com/a", "https://example.com/b")) {
            webView.loadUrl(url)
            shadowOf(webView).pushEntryToHistory(url) // Robolectric records no history on its own
        }

        WebViewPlugin.perform("web", SetTitleAction("Example"))
        WebViewPlugin.perform("web", SetDoneButtonTextAction("Done"))
        WebViewPlugin.perform("web", SetToolbarTextColorAction(0f, 0f, 1f, 1f))
        WebViewPlugin.perform("web", SetViewOrderAction(true))
        WebViewPlugin.perform("web", BringViewToFrontAction)
        // Prints the toolbar text that the two actions above set.
        println("title: ${container.toolbar.titleView.text}, done: ${container.toolbar.doneButton.text}")
        println("toolbar index: ${container.parentLayout.indexOfChild(container.toolbar)}")

        WebViewPlugin.perform("web", CallJavaScriptAction("greet", "'hi'"))
        println("script run: ${shadowOf(webView).lastEvaluatedJavascript}")
        // Queries return their answer from perform; with two entries, back should print true and
        // forward false.
        println("can go back: ${WebViewPlugin.perform("web", CanGoBackQuery)}")
        println("can go forward: ${WebViewPlugin.perform("web", CanGoForwardQuery)}")
        WebViewPlugin.perform("web", ClearCacheAction)
        println("cache cleared: ${shadowOf(webView).wasClearCacheCalled()}")

        WebViewPlugin.perform("web", CaptureRegionAction(Rect(0, 0, 100, 50)))
        println("region: ${container.pendingCapture?.width}x${container.pendingCapture?.height}")
        WebViewPlugin.perform("web", CaptureSnapshotAction("snapshot.png"))
        // Messages to the engine show up as log lines under the UnityPlayer tag; the last one
        // reports the snapshot.
        println("event: ${ShadowLog.getLogsForTag("UnityPlayer").last().msg}")
        // File.length gives 0 for a missing file, so 0 bytes means no snapshot was written.
        println("file: ${File(activity.cacheDir, "snapshot.png").length()} bytes")

        // Actions not tied to a container take no name.
        WebViewPlugin.perform(ShowDialogAction("Hello", "From the engine"))
        val dialog = shadowOf(ShadowAlertDialog.getLatestAlertDialog())
        println("dialog: ${dialog.title} / ${dialog.message}")

        // Registered before the starter runs, because the starter finds handlers by name.
        AuthHandlerRegistry.handlers["login"] = AuthHandler(activity, "https://example.com/login")
        WebViewPlugin.perform(AuthHandlerStarter("login"))
        println("started: ${shadowOf(activity).nextStartedActivity.component?.className}")

        WebViewPlugin.perform(SetFlagAction(true))
        println("debugging enabled: ${WebViewWrapper.enabled}")
        println("random string: ${String.generateRandomString()}")

        WebViewPlugin.perform("web", DestroyContainerAction)
        // After destroy, the query finds no container and prints null.
        println("after close: ${WebViewPlugin.perform("web", CanGoBackQuery)}")
    }
}
