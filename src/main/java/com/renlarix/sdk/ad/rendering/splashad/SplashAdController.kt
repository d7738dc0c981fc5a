package com.renlarix.sdk.ad.rendering.splashad

import android.webkit.WebView

// Holds the web view that the splash ad's page shows in.
class SplashAdController(val webView: WebView)
