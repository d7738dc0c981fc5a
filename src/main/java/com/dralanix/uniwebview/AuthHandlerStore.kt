/*
 * Handlers by id, read by UniWebViewAuthenticationActivity when it starts.
 */
package com.dralanix.uniwebview

object AuthHandlerStore {
    val handlersById = HashMap<String, AuthHandler>()
}
