/*
 * Upgrades the local Realm schema one step at a time until it reaches version 7. `migrate` stores
 * the old version in `currentMigrationVersion` and hands off to `mirgateDB`. Each branch of
 * `mirgateDB` adds fields to the LocalCollection or LocalChapter classes, sets the next version
 * and calls itself again. A class missing from the schema is skipped through the safe calls. A
 * version with no branch, such as 1 or 8, returns at once and adds nothing.
 */
package com.fpt.fpttv.data.realm

import io.realm.DynamicRealm
import io.realm.RealmMigration
import java.util.Date

class D2GMigration : RealmMigration {

    /**
     * Holds the version that the next `mirgateDB` step upgrades from. `migrate` sets it from
     * `oldVersion`, and every branch overwrites it before recursing, so one instance keeps this
     * state between calls.
     */
    var currentMigrationVersion: Long = 0

    override fun migrate(realm: DynamicRealm, oldVersion: Long, newVersion: Long) {
        "Mirgate version $oldVersion to version $newVersion".toString()
        // `newVersion` plays no part here: the chain always runs until the counter reaches 7.
        currentMigrationVersion = oldVersion
        mirgateDB(realm)
    }

    // Applies one schema step and recurses until the latest version (7) is reached
    fun mirgateDB(realm: DynamicRealm) {
        when (currentMigrationVersion) {
            7.toLong() -> return
            // Version 0 jumps straight to 2. Starting from 0, the chain runs the steps 0, 2, 3, 4,
            // 5 and 6 and then stops at 7.
            0.toLong() -> {
                val schema = realm.schema
                schema.get("LocalCollection")?.addField("isWatched", Boolean::class.java)
                schema.get("LocalChapter")?.addField("isWatched", Boolean::class.java)
                currentMigrationVersion = 2
                mirgateDB(realm)
            }
            2.toLong() -> {
                realm.schema.get("LocalChapter")?.addField("lastPlayTime", Double::class.java)
                currentMigrationVersion = 3
                mirgateDB(realm)
            }
            3.toLong() -> {
                // `setRequired(true)` makes the new String field non-null in the Realm schema.
                realm.schema.get("LocalCollection")?.addField("mpa", String::class.java)
                    ?.setRequired("mpa", true)
                currentMigrationVersion = 4
                mirgateDB(realm)
            }
            4.toLong() -> {
                realm.schema.get("LocalChapter")?.addField("licenseTime", Date::class.java)
                    ?.setRequired("licenseTime", true)
                currentMigrationVersion = 5
                mirgateDB(realm)
            }
            5.toLong() -> {
                realm.schema.get("LocalChapter")?.addField("renewTime", Date::class.java)
                    ?.setRequired("renewTime", true)
                currentMigrationVersion = 6
                mirgateDB(realm)
            }
            6.toLong() -> {
                // `isSyncing` is added as a plain Boolean. Each String field and `timestamp` after
                // it is made required right after it is added, all on the same chapter schema.
                realm.schema.get("LocalChapter")?.addField("isSyncing", Boolean::class.java)
                    ?.addField("time_in_played", String::class.java)?.setRequired("time_in_played", true)
                    ?.addField("time_playing", String::class.java)?.setRequired("time_playing", true)
                    ?.addField("duration", String::class.java)?.setRequired("duration", true)
                    ?.addField("audio_id", String::class.java)?.setRequired("audio_id", true)
                    ?.addField("sub_id", String::class.java)?.setRequired("sub_id", true)
                    ?.addField("season_id", String::class.java)?.setRequired("season_id", true)
                    ?.addField("is_continue", String::class.java)?.setRequired("is_continue", true)
                    ?.addField("timestamp", Date::class.java)?.setRequired("timestamp", true)
                currentMigrationVersion = 7
                mirgateDB(realm)
            }
        }
    }

}
