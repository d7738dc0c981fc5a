/*
 * Adds a stored server-minus-device gap to the device clock: server 1_000_500 against device
 * 1_000_000 stores 500, so a later device time of 2_000_000 gives 2_000_500.
 */
package guru.core.analytics.utils

/**
 * Event times on the server's clock, once a response has told it.
 */
object DateTimeUtils {
    @Volatile
    private var serverTimeOffset = 0L

    fun initServerTime(serverTime: Long) {
        serverTimeOffset = serverTime - System.currentTimeMillis()
    }

    fun eventAt(): Long = System.currentTimeMillis() + serverTimeOffset
}
