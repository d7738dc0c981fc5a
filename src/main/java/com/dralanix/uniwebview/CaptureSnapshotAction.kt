/*
 * Saves a PNG of the container's view to the app cache directory and reports the outcome once,
 * after the branches, as a CaptureSnapshotFinished event carrying a result code and, on success,
 * the file path.
 */
package com.dralanix.uniwebview

import android.graphics.Bitmap
import java.io.File
import java.io.FileOutputStream
import java.util.UUID

class CaptureSnapshotAction(private val fileName: String?) : (WebViewContainer) -> Unit {
    override fun invoke(container: WebViewContainer) {
        val result: ResultMessage
        // A view with zero width or height sends code -1002 with an empty path and writes no file.
        if (container.containerView.height <= 0 || container.containerView.width <= 0) {
            result = ResultMessage(
                "",
                "-1002",
                "",
                null
            )
        } else {
            val bitmap = container.captureBitmap(null)
            val cacheDir = container.activity.cacheDir
            // A null or empty name gets a random UUID plus ".png"; a given name is used as is, so
            // saving twice under the same name overwrites the earlier file.
            val name = if (fileName.isNullOrEmpty()) {
                UUID.randomUUID().toString() + ".png"
            } else {
                fileName
            }
            val absolutePath: String? = try {
                val file = File(cacheDir, name)
                // use closes the stream even when compress throws; PNG is lossless, so the quality
                // value of 100 is ignored.
                FileOutputStream(file).use { out ->
                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, out)
                    out.flush()
                }
                UniWebViewLogger.log(LogLevel.INFO, "Capture Snapshot done. File written in: $file")
                file.absolutePath
            } catch (e: Exception) {
                UniWebViewLogger.log(LogLevel.CRITICAL, "Error during save snapshot image: $e")
                null
            }
            // Success sends code 0 with the absolute file path in the third field.
            if (absolutePath != null) {
                result = ResultMessage(
                    "",
                    "0",
                    absolutePath,
                    null
                )
            } else {
                result = ResultMessage(
                    "",
                    "-1000",
                    "",
                    null
                )
            }
        }
        container.eventSender.send(container.name, EventType.CaptureSnapshotFinished, result)
    }
}
