/*
 * Room data-access object for the firebase_topic table, covering read-all, insert and delete.
 * Every method suspends and so must be called from a coroutine.
 */
package com.fpt.fpttv.data.model.entity

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query

@Dao
abstract class FirebaseTopicDAO {
    @Query("SELECT * FROM firebase_topic")
    abstract suspend fun getAll(): List<FirebaseTopicInfo>

    /**
     * REPLACE overwrites an existing row that has the same id instead of failing.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    abstract suspend fun insert(firebaseTopicInfo: FirebaseTopicInfo)

    /**
     * Room matches the row to delete by its primary key id.
     */
    @Delete
    abstract suspend fun detele(firebaseTopicInfo: FirebaseTopicInfo)
}
