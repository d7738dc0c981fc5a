/*
 * Records, per name, the latest elapsed realtime, a clock that counts sleep and ignores wall-clock
 * changes.
 */
package guru.core.analytics.impl

import android.os.SystemClock
import java.util.concurrent.ConcurrentHashMap

internal object AnchorAt {
    private val anchors = ConcurrentHashMap<String, Long>()

    fun recordAt(name: String) {
        anchors[name] = SystemClock.elapsedRealtime()
    }
}
