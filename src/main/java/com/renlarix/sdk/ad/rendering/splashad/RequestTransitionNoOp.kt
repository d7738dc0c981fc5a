/*
 * A single shared callable whose invocation does nothing and returns Unit.
 */
package com.renlarix.sdk.ad.rendering.splashad

internal object RequestTransitionNoOp : () -> Unit {
    override fun invoke() {
    }
}
