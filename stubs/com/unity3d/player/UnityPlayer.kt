// Stand-in for the Unity engine's UnityPlayer: holds the engine's activity and logs the messages sent to the engine.
package com.unity3d.player

import android.app.Activity
import android.util.Log

object UnityPlayer {
    /**
     * Reading this before it is set throws here, unlike Unity, whose static field is null until
     * assigned.
     */
    lateinit var currentActivity: Activity

    fun UnitySendMessage(gameObject: String, method: String, message: String) {
        Log.i("UnityPlayer", "UnitySendMessage($gameObject, $method, $message)")
    }
}
