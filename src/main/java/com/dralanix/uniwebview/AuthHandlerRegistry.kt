/*
 * A process-wide, unsynchronized map from string keys to AuthHandler instances.
 */
package com.dralanix.uniwebview

object AuthHandlerRegistry {
    val handlers = HashMap<String, AuthHandler>()
}
