/*
 * Provides the SQLite database that ExoPlayer components reach through DatabaseProvider, at
 * version 1 with no schema of its own. Creating and upgrading the database do nothing, so any
 * tables come from the code that uses it.
 */
package com.bitmovin.player.exoplayer.database

import android.content.Context
import android.database.SQLException
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper
import com.google.android.exoplayer2.database.DatabaseProvider
import com.google.android.exoplayer2.util.Log

/**
 * The application context is passed so the helper holds no reference to a shorter-lived context
 * such as an activity.
 */
internal class DatabaseHelper(context: Context) :
    SQLiteOpenHelper(context.applicationContext, DATABASE_NAME, null, DATABASE_VERSION),
    DatabaseProvider {

    override fun onCreate(db: SQLiteDatabase) {}

    override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {}

    override fun onDowngrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {
        // A stored database newer than this version is cleared completely
        dropAllTables(db)
    }

    private fun dropAllTables(db: SQLiteDatabase) {
        db.query(
            "sqlite_master",
            arrayOf("type", "name"),
                    /* selection= */ null,
                    /* selectionArgs= */ null,
                    /* groupBy= */ null,
                    /* having= */ null,
                    /* orderBy= */ null
        ).use { cursor ->
            while (cursor.moveToNext()) {
                val type = cursor.getString(0)
                val name = cursor.getString(1)
                // sqlite_sequence is an internal SQLite table that cannot be dropped, so it is
                // skipped.
                if ("sqlite_sequence" != name) {
                    // Because type comes from sqlite_master, the same statement drops tables,
                    // indexes, views and triggers. IF EXISTS covers entries that are already gone,
                    // such as indexes dropped along with their table.
                    val query = "DROP $type IF EXISTS $name"
                    // A failing statement is caught, so the loop still goes on to the remaining
                    // entries.
                    try {
                        db.execSQL(query)
                    } catch (exception: SQLException) {
                        Log.appendThrowableString("Error executing $query", exception)
                    }
                }
            }
        }
    }

    companion object {

        private const val DATABASE_NAME = "bitmovin_internal.db"
        private const val DATABASE_VERSION = 1
    }
}
