package com.ralvitix.unity.utility

// Every field has a default, so Kotlin adds the no-arg constructor Gson uses and a missing field
// keeps its default instead of becoming null.
class VibrateData(
    val pattern: LongArray = longArrayOf(),
    val intensities: IntArray = intArrayOf(),
    val style: String = ""
)
