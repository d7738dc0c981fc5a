/*
 * Every field is volatile, so a write on one thread is seen by the next read on another; no two
 * fields change together atomically.
 */
package guru.core.analytics.data.model

/**
 * What the SDK has done so far, for the app to inspect.
 */
object GuruAnalyticsAudit {
    @Volatile var dnsMode = 0
    @Volatile var serverIp = ""
    @Volatile var networkAvailable = false
    @Volatile var uploadReady = false
    @Volatile var engineInitialized = false
    @Volatile var total = 0
    @Volatile var uploaded = 0
    @Volatile var deleted = 0
    @Volatile var sessionTotal = 0
    @Volatile var sessionUploaded = 0
    @Volatile var sessionDeleted = 0
}
