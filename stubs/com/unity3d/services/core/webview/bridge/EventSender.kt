// Stand-in for the ad SDK's web view event sender and the shared instance of it.
package com.unity3d.services.core.webview.bridge

interface IEventSender

object SharedInstances {
    val webViewEventSender: IEventSender = object : IEventSender {}
}
