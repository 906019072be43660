/*
 * A Room database at version 1 with one table of label entities, without an exported schema,
 * exposing the label DAO.
 */
package com.fpt.fpttv.player.util

import androidx.room.Database
import androidx.room.RoomDatabase
import com.fpt.fpttv.player.model.LabelEntity
import com.fpt.fpttv.player.model.PlayerLabelDao

@Database(entities = [LabelEntity::class], version = 1, exportSchema = false)
abstract class PlayerDatabase : RoomDatabase() {
    abstract fun labelDao(): PlayerLabelDao
}
