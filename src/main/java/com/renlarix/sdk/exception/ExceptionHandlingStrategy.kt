/*
 * Two constants, LogAndIgnore and Ignore; no behavior is attached here.
 */
package com.renlarix.sdk.exception

enum class ExceptionHandlingStrategy {
    LogAndIgnore,
    Ignore
}
