/*
 * Each entry point wraps its work in onUiThread, which posts a FutureTask to the current
 * activity's UI thread and waits for it, so the calling thread blocks. open stores containers in
 * WebViewContainerRegistry, where perform finds them by name.
 */
package com.dralanix.uniwebview

import com.unity3d.player.UnityPlayer
import java.util.concurrent.FutureTask

/**
 * The class the engine calls: opens containers and runs actions and queries on the UI thread.
 */
object WebViewPlugin {
    @JvmStatic
    fun open(name: String, x: Int, y: Int, width: Int, height: Int) = onUiThread {
        WebViewContainerRegistry.containers[name] =
            WebViewContainer(name, UnityPlayer.currentActivity, x, y, width, height)
    }

    // Runs an action or query on the container registered under name; null when there is none.
    @JvmStatic
    fun <T> perform(name: String, job: (WebViewContainer) -> T): T? =
        onUiThread { WebViewContainerRegistry.containers[name]?.let(job) }

    @JvmStatic
    fun perform(job: () -> Unit) = onUiThread(job)

    private fun <T> onUiThread(job: () -> T): T {
        val task = FutureTask(job)
        UnityPlayer.currentActivity.runOnUiThread(task)
        // get rethrows a failure of job wrapped in ExecutionException.
        return task.get()
    }
}
