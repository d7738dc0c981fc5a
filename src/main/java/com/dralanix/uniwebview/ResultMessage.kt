/*
 * Gson turns these property names into JSON keys for EventSender.
 */
package com.dralanix.uniwebview

data class ResultMessage(
    val identifier: String,
    val resultCode: String,
    val data: String,
    val extra: String?,
)
