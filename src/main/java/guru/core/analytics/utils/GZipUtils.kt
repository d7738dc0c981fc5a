/*
 * Gzips a string's UTF-8 bytes; use closes the stream, which writes the trailer, before the bytes
 * are read, and any failure gives null.
 */
package guru.core.analytics.utils

import java.io.ByteArrayOutputStream
import java.util.zip.GZIPOutputStream

object GZipUtils {
    fun compress(text: String): ByteArray? = try {
        val bytes = ByteArrayOutputStream()
        GZIPOutputStream(bytes).use { it.write(text.toByteArray()) }
        bytes.toByteArray()
    } catch (e: Exception) {
        null
    }
}
