package com.fpt.fpttv.data.model.entity

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.Query

/**
 * The queue of logs not yet uploaded. The calls block, so callers run them off the main thread.
 */
@Dao
abstract class AppLogDAO {
    /**
     * Returns the new row id, which callers store on the log so it can be deleted later.
     */
    @Insert
    abstract fun insert(logData: LogData): Long

    /**
     * Matches the row by id; returns the number of rows removed.
     */
    @Delete
    abstract fun delete(logData: LogData): Int

    /**
     * Every queued log, oldest first.
     */
    @Query("SELECT * FROM AppLog ORDER BY id")
    abstract fun getCurrentLogData(): List<LogData>
}
