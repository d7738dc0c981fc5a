/*
 * On creation, takes the handler id from its launching intent, finds that AuthHandler in
 * AuthHandlerStore and passes a view intent for its url to AuthHandlerStarter.
 */
package com.dralanix.uniwebview

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle

/**
 * Opens the URL of the handler whose id the intent carries; an unknown id finishes it.
 */
class UniWebViewAuthenticationActivity : Activity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val id = intent.getStringExtra("com.uniwebview.UniWebViewProxyActivity.handlerId")
        // A missing extra makes id null, and HashMap.get then looks up the null key.
        val handler = AuthHandlerStore.handlersById[id]
        if (handler == null) {
            finish()
            return
        }
        AuthHandlerStarter.startActivityWithAdClickCheck(this, Intent(Intent.ACTION_VIEW, Uri.parse(handler.url)))
    }
}
