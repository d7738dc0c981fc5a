/*
 * Looks up a named auth handler, stores it under a fresh random id in the shared handler store,
 * and opens the authentication activity from the handler's own activity, passing that id as an
 * intent extra.
 */
package com.dralanix.uniwebview

import android.app.Activity
import android.content.Context
import android.content.Intent
import com.safedk.android.analytics.brandsafety.BrandSafetyUtils
import com.safedk.android.utils.Logger
import java.util.UUID

class AuthHandlerStarter(
    private val handlerName: String
) : () -> Unit {
    override fun invoke() {
        val handler = AuthHandlerRegistry.handlers[handlerName]
        // An unknown name does nothing: no id is stored and no activity is started.
        if (handler == null) return
        val id = UUID.randomUUID().toString()
        // The id is stored and set on the handler before the intent goes out, so both hold the
        // same key when the activity starts.
        AuthHandlerStore.handlersById[id] = handler
        handler.handlerId = id

        val activity: Activity = handler.activity
        val intent = Intent(activity, UniWebViewAuthenticationActivity::class.java)
        intent.putExtra("com.uniwebview.UniWebViewProxyActivity.handlerId", id)
        startActivityWithAdClickCheck(activity, intent)
    }

    companion object {
        // Starts the activity after SafeDK has checked the intent for an ad click.
        @JvmStatic
        fun startActivityWithAdClickCheck(context: Context, intent: Intent?) {
            Logger.d("SafeDK-Special|SafeDK: Call> Landroid/content/Context;->startActivity(Landroid/content/Intent;)V")
            // A null intent returns after the log line, with no ad-click check and no start.
            if (intent == null) {
                return
            }
            BrandSafetyUtils.detectAdClick(intent, "com.dralanix.uniwebview")
            context.startActivity(intent)
        }
    }
}
