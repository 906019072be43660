package com.fpt.fpttv.player.model

import androidx.room.Dao
import androidx.room.Query

/**
 * Abstract, so it can only be subclassed, never instantiated.
 */
@Dao
abstract class PlayerLabelDao {
    /**
     * The labels stored for a language code, or null when none is stored.
     */
    @Query("SELECT * FROM playerlabel WHERE code = :code")
    abstract suspend fun loadLabelFromDb(code: String): LabelEntity?
}
