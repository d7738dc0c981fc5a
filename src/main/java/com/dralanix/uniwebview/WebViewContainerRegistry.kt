/*
 * Containers by name, filled by WebViewPlugin.open and read by perform.
 */
package com.dralanix.uniwebview

object WebViewContainerRegistry {
    val containers = HashMap<String, WebViewContainer>()
}
