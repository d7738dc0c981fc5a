/*
 * Logs a message with the throwable's stack trace at error level.
 */
package com.renlarix.sdk

import android.util.Log

object StabilityHelper {
    private const val TAG = "StabilityHelper"

    fun logException(message: String, e: Throwable) {
        Log.e(TAG, message, e)
    }
}
