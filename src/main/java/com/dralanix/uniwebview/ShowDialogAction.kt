/*
 * Shows a dialog with the given title and message over whichever activity Unity reports as current
 * when the action runs.
 */
package com.dralanix.uniwebview

import android.app.Activity
import com.unity3d.player.UnityPlayer

class ShowDialogAction(
    private val title: String,
    private val message: String,
) : () -> Unit {
    override fun invoke() {
        val activity: Activity = UnityPlayer.currentActivity
        DialogHelper.show(activity, title, message)
    }
}
