/*
 * Builds an eight-character string of ASCII letters and digits, each drawn uniformly.
 */
package com.dralanix.uniwebview

fun String.Companion.generateRandomString(): String {
    val allowedChars = ('A'..'Z') + ('a'..'z') + ('0'..'9')
    return (1..8).map { allowedChars.random() }.joinToString("")
}
