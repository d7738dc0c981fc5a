/*
 * Opens the SQLite file for events and creates its one table the first time it opens; the DAO
 * shares this helper for every query. initialize stores the process-wide instance that getInstance
 * returns.
 */
package guru.core.analytics.data.db

import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper

class GuruAnalyticsDatabase private constructor(context: Context) :
    SQLiteOpenHelper(context, "guru_analytics.db", null, 1) {

    private val eventDao = EventDao(this)

    fun eventDao(): EventDao = eventDao

    override fun onCreate(db: SQLiteDatabase) {
        // state: 0 waits for upload, 1 is marked by a running upload pass.
        db.execSQL(
            "CREATE TABLE ${EventDao.TABLE} (id INTEGER PRIMARY KEY AUTOINCREMENT, at INTEGER NOT NULL, " +
                    "event TEXT NOT NULL, json TEXT NOT NULL, state INTEGER NOT NULL DEFAULT 0)"
        )
    }

    override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {
    }

    companion object {
        @Volatile
        private var instance: GuruAnalyticsDatabase? = null

        fun initialize(context: Context) {
            // The application context keeps the helper from holding an activity; calling this
            // again replaces the instance.
            instance = GuruAnalyticsDatabase(context.applicationContext)
        }

        /**
         * Throws NullPointerException until initialize has run.
         */
        fun getInstance(): GuruAnalyticsDatabase = instance!!
    }
}
