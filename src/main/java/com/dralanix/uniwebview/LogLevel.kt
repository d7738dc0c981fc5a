/*
 * Maps levels to android.util.Log priorities; CRITICAL logs at ERROR.
 */
package com.dralanix.uniwebview

import android.util.Log

enum class LogLevel(val priority: Int) {
    DEBUG(Log.DEBUG),
    INFO(Log.INFO),
    CRITICAL(Log.ERROR),
}
