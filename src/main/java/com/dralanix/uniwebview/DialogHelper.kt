/*
 * Shows a titled message with one OK button; the null listener means OK only dismisses it.
 */
package com.dralanix.uniwebview

import android.app.Activity
import android.app.AlertDialog

object DialogHelper {
    fun show(activity: Activity, title: String, message: String) {
        AlertDialog.Builder(activity)
            .setTitle(title)
            .setMessage(message)
            .setPositiveButton("OK", null)
            .show()
    }
}
