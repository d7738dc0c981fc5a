/*
 * Stores events in one SQLite table and moves each row through two states: 0 waits for upload and
 * 1 is taken by an upload pass. loadAndMarkUploadEvents takes waiting rows and marks them,
 * deleteEvents removes rows, updateEventDefault puts rows back to waiting, and deleteExpiredEvents
 * drops old rows and resets every marked one. Each multi-row change runs in one transaction and
 * applies as a whole or not at all.
 */
package guru.core.analytics.data.db

import android.content.ContentValues
import android.database.sqlite.SQLiteOpenHelper
import guru.core.analytics.data.db.model.EventEntity

class EventDao(private val helper: SQLiteOpenHelper) {
    companion object {
        const val TABLE = "events"
    }

    fun addEvent(entity: EventEntity): Long {
        val values = ContentValues().apply {
            put("at", entity.at)
            put("event", entity.event)
            put("json", entity.json)
        }
        // Returns the new row id, or -1 when the insert fails.
        return helper.writableDatabase.insert(TABLE, null, values)
    }

    /**
     * Loads up to limit waiting events, oldest first, and marks them so that another pass skips them.
     */
    fun loadAndMarkUploadEvents(limit: Int): List<EventEntity> = transaction {
        val events = ArrayList<EventEntity>()
        // With limit 3 and waiting ids 5, 7, 9 and 12, this returns 5, 7 and 9 and leaves 12
        // waiting.
        helper.writableDatabase.rawQuery(
            "SELECT id, at, event, json FROM $TABLE WHERE state = 0 ORDER BY id LIMIT ?",
            arrayOf(limit.toString())
        ).use {
            while (it.moveToNext()) {
                events.add(EventEntity(it.getLong(0), it.getLong(1), it.getString(2), it.getString(3)))
            }
        }
        // Marking in the same transaction as the read keeps a second pass from taking these rows.
        setState(events, 1)
        events
    }

    fun updateEventDefault(items: List<EventEntity>) {
        transaction { setState(items, 0) }
    }

    fun deleteEvents(items: List<EventEntity>) {
        transaction {
            items.forEach { helper.writableDatabase.delete(TABLE, "id = ?", arrayOf(it.id.toString())) }
        }
    }

    /**
     * Deletes the events logged before ts and resets those left marked; returns (deleted, reset).
     */
    fun deleteExpiredEvents(ts: Long): Pair<Int, Int> = transaction {
        val db = helper.writableDatabase
        val deleted = db.delete(TABLE, "at < ?", arrayOf(ts.toString()))
        val values = ContentValues().apply { put("state", 0) }
        deleted to db.update(TABLE, values, "state = ?", arrayOf("1"))
    }

    private fun setState(items: List<EventEntity>, state: Int) {
        val values = ContentValues().apply { put("state", state) }
        items.forEach { helper.writableDatabase.update(TABLE, values, "id = ?", arrayOf(it.id.toString())) }
    }

    private fun <T> transaction(block: () -> T): T {
        val db = helper.writableDatabase
        db.beginTransaction()
        try {
            // setTransactionSuccessful runs only when block returns, so a throw rolls back
            // everything the block did.
            return block().also { db.setTransactionSuccessful() }
        } finally {
            db.endTransaction()
        }
    }
}
