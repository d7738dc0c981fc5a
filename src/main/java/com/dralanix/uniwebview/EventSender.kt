/*
 * Sends a ResultMessage as Gson JSON to the engine, calling the method named after the EventType
 * constant.
 */
package com.dralanix.uniwebview

import com.google.gson.Gson
import com.unity3d.player.UnityPlayer

class EventSender {
    // The container's name is the engine object that receives its events.
    fun send(name: String, type: EventType, message: ResultMessage) {
        UnityPlayer.UnitySendMessage(name, type.name, Gson().toJson(message))
    }
}
