/*
 * Reads and writes the upload base URL and three event counters in one private SharedPreferences
 * file.
 */
package guru.core.analytics.data.local

import android.content.Context

/**
 * The upload URL setting and the event counters; a counter never written reads as null.
 */
class PreferencesManager private constructor(context: Context) {
    private val preferences = context.getSharedPreferences("guru_analytics", Context.MODE_PRIVATE)

    /**
     * Setting null removes the key, so the next read gives null.
     */
    var uploadEventBaseUrl: String?
        get() = preferences.getString("upload_event_base_url", null)
        set(value) = preferences.edit().putString("upload_event_base_url", value).apply()

    fun getEventCountAll(): Int? = getCount("event_count_all")

    fun setEventCountAll(count: Int) = setCount("event_count_all", count)

    fun getEventCountDeleted(): Int? = getCount("event_count_deleted")

    fun setEventCountDeleted(count: Int) = setCount("event_count_deleted", count)

    fun getEventCountUploaded(): Int? = getCount("event_count_uploaded")

    fun setEventCountUploaded(count: Int) = setCount("event_count_uploaded", count)

    /**
     * contains tells a stored 0 apart from a counter that was never written.
     */
    private fun getCount(key: String): Int? = if (preferences.contains(key)) preferences.getInt(key, 0) else null

    /**
     * apply updates memory at once and writes to disk in the background.
     */
    private fun setCount(key: String, count: Int) = preferences.edit().putInt(key, count).apply()

    companion object {
        // Each call makes a new object, but all of them read and write the same file.
        fun getInstance(context: Context) = PreferencesManager(context.applicationContext)
    }
}
