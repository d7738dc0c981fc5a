/*
 * Writes every message under the tag WebViewPlugin at the level's priority.
 */
package com.dralanix.uniwebview

import android.util.Log

object UniWebViewLogger {
    fun log(level: LogLevel, message: String) {
        Log.println(level.priority, "WebViewPlugin", message)
    }
}
