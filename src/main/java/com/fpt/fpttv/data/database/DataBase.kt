/*
 * Holds process-wide Room databases that are built lazily from AppApplication.INSTANCE, so first
 * access must come after that instance is set. The default synchronized lazy builds each database
 * once.
 */
package com.fpt.fpttv.data.database

import androidx.room.Room
import com.fpt.fpttv.classes.application.AppApplication
import com.fpt.fpttv.player.util.PlayerDatabase

object DataBase {
    val playerDB: PlayerDatabase by lazy {
        // createFromAsset copies the bundled db/player_db only when no player_db file exists on
        // the device yet.
        Room.databaseBuilder(
            AppApplication.INSTANCE,
            PlayerDatabase::class.java,
            "player_db"
        ).createFromAsset("db/player_db").build()
    }

    /**
     * Database lưu trữ app logs và firebase topic
     */
    val appLocalDB: AppDatabase by lazy {
        Room.databaseBuilder(
            AppApplication.INSTANCE,
            AppDatabase::class.java,
            "app_db"
        ).addMigrations(
            AppDatabase.MIGRATION_1_2,
            AppDatabase.MIGRATION_2_3,
            AppDatabase.MIGRATION_3_4,
            AppDatabase.MIGRATION_1_4
        ).build()
    }
}
