/*
 * UniWebViewAuthenticationActivity opens the url of instances it finds in AuthHandlerStore.
 */
package com.dralanix.uniwebview

import android.app.Activity

// Authenticates at url, starting from activity; handlerId is set when it is started.
class AuthHandler(val activity: Activity, val url: String) {
    var handlerId: String? = null
}
