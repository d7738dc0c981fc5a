/*
 * Asks for an upload whenever the app's UI is hidden, through memory callbacks on the application
 * context.
 */
package guru.core.analytics.impl

import android.content.ComponentCallbacks2
import android.content.Context
import android.content.res.Configuration

internal class AppLifecycleMonitor(private val context: Context) {
    fun initialize() {
        // Each initialize call registers another callback, so two calls ask twice per event.
        context.applicationContext.registerComponentCallbacks(object : ComponentCallbacks2 {
            override fun onTrimMemory(level: Int) {
                // UI_HIDDEN: the app's UI went to the background.
                if (level == ComponentCallbacks2.TRIM_MEMORY_UI_HIDDEN) {
                    EventSink.forceUpload("background")
                }
            }

            override fun onConfigurationChanged(newConfig: Configuration) {
            }

            @Suppress("OVERRIDE_DEPRECATION")
            override fun onLowMemory() {
            }
        })
    }
}
