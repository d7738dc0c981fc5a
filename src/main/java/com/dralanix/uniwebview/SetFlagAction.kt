/*
 * Writes the flag into WebViewWrapper's class-level enabled property, not into any single
 * container.
 */
package com.dralanix.uniwebview

class SetFlagAction(private val flag: Boolean) : () -> Unit {
    override fun invoke(): Unit {
        WebViewWrapper.enabled = flag
    }
}
