// Stand-in for the ad SDK's store monitor and its web view event sender.
package com.unity3d.services.store

import com.unity3d.services.core.webview.bridge.IEventSender
import com.unity3d.services.store.core.StoreExceptionHandler

class StoreMonitor(val storeExceptionHandler: StoreExceptionHandler)

class StoreWebViewEventSender(val eventSender: IEventSender)
