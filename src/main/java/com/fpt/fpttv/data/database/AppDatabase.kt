/*
 * Declares the Room database at schema version 4, holding the log and Firebase topic entities. Its
 * companion defines the SQL migrations that create and extend the AppLog table from version 1
 * onward. DataBase registers these migrations when it builds the instance. Both DAO accessors are
 * generated by Room.
 */
package com.fpt.fpttv.data.database

import androidx.room.Database
import androidx.room.RoomDatabase
import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase
import com.fpt.fpttv.data.model.entity.AppLogDAO
import com.fpt.fpttv.data.model.entity.LogData
import com.fpt.fpttv.data.model.entity.FirebaseTopicInfo
import com.fpt.fpttv.data.model.entity.FirebaseTopicDAO

/**
 * The version must equal the highest target among the registered migrations. With exportSchema
 * set, Room's processor writes each version's schema to a file.
 */
@Database(
    version = 4,
    entities = [
        LogData::class,
        FirebaseTopicInfo::class
    ],
    exportSchema = true
)
/**
 * Room generates the concrete subclass, and instances come only from Room.databaseBuilder, as in
 * DataBase.
 */
abstract class AppDatabase : RoomDatabase() {
    companion object {
        /**
         * MIGRATION_1_2 creates AppLog without phone_number and model_name, and the next two steps
         * add them as nullable columns. A chained upgrade therefore ends with the same columns as
         * MIGRATION_1_4.
         */
        @JvmField
        val MIGRATION_1_2: Migration = object : Migration(1, 2) {
            override fun migrate(database: SupportSQLiteDatabase) {
                // Room validates AppLog against its entity after migrating, so the names, types
                // and NOT NULL flags here must match the entity mapped to that table.
                database.execSQL("CREATE TABLE IF NOT EXISTS `AppLog` (`id` INTEGER PRIMARY KEY AUTOINCREMENT, `platform` TEXT NOT NULL, `firmware` TEXT NOT NULL, `contract` TEXT NOT NULL, `account_id` TEXT NOT NULL, `profile_id` TEXT NOT NULL, `profile_session` TEXT NOT NULL, `session` TEXT NOT NULL, `playing_session` TEXT NOT NULL, `account_phone` TEXT NOT NULL, `account_name` TEXT NOT NULL, `login_method` TEXT NOT NULL, `device_id` TEXT NOT NULL, `uuid` TEXT NOT NULL, `device` TEXT NOT NULL, `device_name` TEXT NOT NULL, `ip` TEXT NOT NULL, `ip_wan` TEXT NOT NULL, `resolution` TEXT NOT NULL, `os_name` TEXT NOT NULL, `os_version` TEXT NOT NULL, `is_jailbreak` TEXT NOT NULL, `received_at` TEXT NOT NULL, `timestamp` TEXT NOT NULL, `log_id` TEXT, `app_name` TEXT, `app_id` TEXT, `main_menu_id` TEXT, `screen` TEXT, `event` TEXT, `item_id` TEXT, `item_name` TEXT, `chapter_id` TEXT, `status` TEXT, `method` TEXT, `duration` TEXT, `start_time` TEXT, `real_time_playing` TEXT, `elapsed_time_playing` TEXT, `url` TEXT, `folder` TEXT, `sub_menu_id` TEXT, `keyword` TEXT, `id_related` TEXT, `path` TEXT)")
            }
        }

        @JvmField
        val MIGRATION_2_3: Migration = object : Migration(2, 3) {
            override fun migrate(database: SupportSQLiteDatabase) {
                // The column is added without a default, so rows that already exist get NULL in
                // phone_number.
                database.execSQL("ALTER TABLE `AppLog` ADD phone_number TEXT")
            }
        }

        @JvmField
        val MIGRATION_3_4: Migration = object : Migration(3, 4) {
            override fun migrate(database: SupportSQLiteDatabase) {
                database.execSQL("ALTER TABLE `AppLog` ADD model_name TEXT")
            }
        }

        /**
         * When upgrading, Room picks the migration from the current version that reaches the
         * highest target. A version-1 database therefore runs this single step instead of the
         * 1→2→3→4 chain.
         */
        @JvmField
        val MIGRATION_1_4: Migration = object : Migration(1, 4) {
            override fun migrate(database: SupportSQLiteDatabase) {
                // The column order differs from the chained result, but Room compares columns by
                // name, so both paths pass validation.
                database.execSQL("CREATE TABLE IF NOT EXISTS `AppLog` (`id` INTEGER PRIMARY KEY AUTOINCREMENT, `platform` TEXT NOT NULL, `firmware` TEXT NOT NULL, `contract` TEXT NOT NULL, `account_id` TEXT NOT NULL, `profile_id` TEXT NOT NULL, `profile_session` TEXT NOT NULL, `session` TEXT NOT NULL, `playing_session` TEXT NOT NULL, `account_phone` TEXT NOT NULL, `account_name` TEXT NOT NULL, `login_method` TEXT NOT NULL, `device_id` TEXT NOT NULL, `uuid` TEXT NOT NULL, `device` TEXT NOT NULL, `device_name` TEXT NOT NULL, `model_name` TEXT, `ip` TEXT NOT NULL, `ip_wan` TEXT NOT NULL, `resolution` TEXT NOT NULL, `os_name` TEXT NOT NULL, `os_version` TEXT NOT NULL, `is_jailbreak` TEXT NOT NULL, `received_at` TEXT NOT NULL, `timestamp` TEXT NOT NULL, `log_id` TEXT, `app_name` TEXT, `app_id` TEXT, `main_menu_id` TEXT, `screen` TEXT, `event` TEXT, `item_id` TEXT, `item_name` TEXT, `chapter_id` TEXT, `status` TEXT, `method` TEXT, `phone_number` TEXT, `duration` TEXT, `start_time` TEXT, `real_time_playing` TEXT, `elapsed_time_playing` TEXT, `url` TEXT, `folder` TEXT, `sub_menu_id` TEXT, `keyword` TEXT, `id_related` TEXT, `path` TEXT)")
            }
        }
    }

    /**
     * Each accessor returns a DAO bound to this database instance.
     */
    abstract fun appLogDAO(): AppLogDAO
    abstract fun firebaseTopicDAO(): FirebaseTopicDAO
}
