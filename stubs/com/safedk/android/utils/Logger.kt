// Stand-in for the SafeDK ad SDK's Logger: writes the message to android.util.Log.
package com.safedk.android.utils

import android.util.Log

object Logger {
    fun d(message: String) {
        Log.d("SafeDK", message)
    }
}
