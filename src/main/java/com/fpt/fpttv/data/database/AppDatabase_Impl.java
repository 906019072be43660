/*
 * Builds and opens the app's SQLite database through Room, creating and validating two tables,
 * firebase_topic and AppLog, clearing them on request and handing out one DAO per table. Room
 * calls createOpenHelper when the database is first needed. The delegate it installs creates the
 * tables on a fresh file and checks the live schema against the expected columns after migrations.
 * On open it records the database and starts the invalidation tracker, which watches both tables.
 * The DAOs are created lazily and then shared, so callers get one instance per table bound to this
 * database.
 */
package com.fpt.fpttv.data.database;

import android.content.Context;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomDatabase;
import androidx.room.RoomOpenHelper;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import com.fpt.fpttv.data.model.entity.AppLogDAO;
import com.fpt.fpttv.data.model.entity.AppLogDAO_Impl;
import com.fpt.fpttv.data.model.entity.FirebaseTopicDAO;
import com.fpt.fpttv.data.model.entity.FirebaseTopicDAO_Impl;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Objects;

public final class AppDatabase_Impl extends AppDatabase {
    /**
     * Cached DAOs stay null until first requested. They are volatile so that a thread seeing a
     * non-null value also sees the fully built object, which the unlocked fast path in the getters
     * relies on.
     */
    public volatile AppLogDAO _appLogDAO;
    public volatile FirebaseTopicDAO _firebaseTopicDAO;

    @Override // androidx.room.RoomDatabase
    public SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration databaseConfiguration) {
        // This is schema version 4. When a stored file has another version, Room runs migrations
        // between onPreMigrate and onPostMigrate, then checks the result with onValidateSchema.
        RoomOpenHelper roomOpenHelper = new RoomOpenHelper(databaseConfiguration, new RoomOpenHelper.Delegate(4) {
            @Override // androidx.room.RoomOpenHelper.Delegate
            public void createAllTables(SupportSQLiteDatabase supportSQLiteDatabase) {
                // firebase_topic keys its rows by a caller-supplied text id, so inserting an id
                // that already exists conflicts with the primary key.
                supportSQLiteDatabase.execSQL("CREATE TABLE IF NOT EXISTS `firebase_topic` (`id` TEXT NOT NULL, `topic` TEXT NOT NULL, PRIMARY KEY(`id`))");
                SupportSQLiteDatabase frameworkSQLiteDatabase = supportSQLiteDatabase;
                // AppLog ids come from AUTOINCREMENT. Every column before log_id is NOT NULL
                // except id and model_name, while log_id and every column after it may be null.
                // The validation map below must mirror exactly this split.
                frameworkSQLiteDatabase.execSQL("CREATE TABLE IF NOT EXISTS `AppLog` (`id` INTEGER PRIMARY KEY AUTOINCREMENT, `platform` TEXT NOT NULL, `firmware` TEXT NOT NULL, `contract` TEXT NOT NULL, `account_id` TEXT NOT NULL, `profile_id` TEXT NOT NULL, `profile_session` TEXT NOT NULL, `session` TEXT NOT NULL, `playing_session` TEXT NOT NULL, `account_phone` TEXT NOT NULL, `account_name` TEXT NOT NULL, `login_method` TEXT NOT NULL, `device_id` TEXT NOT NULL, `uuid` TEXT NOT NULL, `device` TEXT NOT NULL, `device_name` TEXT NOT NULL, `model_name` TEXT, `ip` TEXT NOT NULL, `ip_wan` TEXT NOT NULL, `resolution` TEXT NOT NULL, `os_name` TEXT NOT NULL, `os_version` TEXT NOT NULL, `is_jailbreak` TEXT NOT NULL, `received_at` TEXT NOT NULL, `timestamp` TEXT NOT NULL, `log_id` TEXT, `app_name` TEXT, `app_id` TEXT, `main_menu_id` TEXT, `screen` TEXT, `event` TEXT, `item_id` TEXT, `item_name` TEXT, `chapter_id` TEXT, `status` TEXT, `method` TEXT, `phone_number` TEXT, `duration` TEXT, `start_time` TEXT, `real_time_playing` TEXT, `elapsed_time_playing` TEXT, `url` TEXT, `folder` TEXT, `sub_menu_id` TEXT, `keyword` TEXT, `id_related` TEXT, `path` TEXT)");
                // room_master_table holds a single row whose hash Room compares with the hashes
                // given to RoomOpenHelper. INSERT OR REPLACE keeps it at one row however often
                // this runs.
                frameworkSQLiteDatabase.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                frameworkSQLiteDatabase.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'e17405ee50d85d3bcec0e07a9286bf67')");
            }

            @Override
            public void dropAllTables(SupportSQLiteDatabase supportSQLiteDatabase) {
                SupportSQLiteDatabase frameworkSQLiteDatabase = supportSQLiteDatabase;
                frameworkSQLiteDatabase.execSQL("DROP TABLE IF EXISTS `firebase_topic`");
                frameworkSQLiteDatabase.execSQL("DROP TABLE IF EXISTS `AppLog`");
                // Each registered callback is only null-checked here. A null entry throws
                // NullPointerException partway through the loop, after both tables have already
                // been dropped.
                List list = AppDatabase_Impl.this.mCallbacks;
                if (list != null) {
                    int size = list.size();
                    for (int i = 0; i < size; i++) {
                        Objects.requireNonNull(AppDatabase_Impl.this.mCallbacks.get(i));
                    }
                }
            }

            @Override
            public void onCreate(SupportSQLiteDatabase supportSQLiteDatabase) {
                List list = AppDatabase_Impl.this.mCallbacks;
                if (list != null) {
                    int size = list.size();
                    for (int i = 0; i < size; i++) {
                        Objects.requireNonNull(AppDatabase_Impl.this.mCallbacks.get(i));
                    }
                }
            }

            @Override
            public void onOpen(SupportSQLiteDatabase supportSQLiteDatabase) {
                // The opened database is stored before the invalidation tracker is initialized on
                // it, so the tracker and later queries use this same connection.
                AppDatabase_Impl.this.mDatabase = supportSQLiteDatabase;
                AppDatabase_Impl.this.internalInitInvalidationTracker(supportSQLiteDatabase);
                List list = AppDatabase_Impl.this.mCallbacks;
                if (list != null) {
                    int size = list.size();
                    for (int i = 0; i < size; i++) {
                        Objects.requireNonNull(AppDatabase_Impl.this.mCallbacks.get(i));
                    }
                }
            }

            @Override
            public void onPreMigrate(SupportSQLiteDatabase supportSQLiteDatabase) {
                // Removes Room's FTS sync triggers before any migration runs, so they cannot fire
                // while tables are being changed.
                DBUtil.dropFtsSyncTriggers(supportSQLiteDatabase);
            }

            @Override
            public void onPostMigrate(SupportSQLiteDatabase supportSQLiteDatabase) {
            }

            @Override
            public RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase supportSQLiteDatabase) {
                // Each expected column is given as name, type, notNull, primary key position,
                // default and origin. Here id is TEXT, NOT NULL and the first key column, while
                // topic is NOT NULL and not part of the key.
                HashMap hashMap = new HashMap(2);
                hashMap.put("id", new TableInfo.Column("id", "TEXT", true, 1, null, 1));
                hashMap.put("topic", new TableInfo.Column("topic", "TEXT", true, 0, null, 1));
                // These are empty foreign-key and index sets. TableInfo equality compares them
                // too, so an index added to the live table would fail validation.
                HashSet hashSet = new HashSet(0);
                HashSet hashSet2 = new HashSet(0);
                TableInfo tableInfo = new TableInfo("firebase_topic", hashMap, hashSet, hashSet2);
                TableInfo read = TableInfo.read(supportSQLiteDatabase, "firebase_topic");
                // On a mismatch the message shows both the expected and the found layout. A false
                // result makes Room reject the database instead of opening it.
                if (!tableInfo.equals(read)) {
                    return new RoomOpenHelper.ValidationResult(false, "firebase_topic(com.fpt.fpttv.data.model.entity.FirebaseTopicInfo).\n Expected:\n" + tableInfo + "\n Found:\n" + read);
                }
                // The capacity of 47 equals the number of AppLog columns put below.
                HashMap hashMap2 = new HashMap(47);
                // id is marked nullable with key position 1 because the CREATE statement declares
                // it INTEGER PRIMARY KEY AUTOINCREMENT without NOT NULL. Marking it true would
                // fail against the real table.
                hashMap2.put("id", new TableInfo.Column("id", "INTEGER", false, 1, null, 1));
                hashMap2.put("platform", new TableInfo.Column("platform", "TEXT", true, 0, null, 1));
                hashMap2.put("firmware", new TableInfo.Column("firmware", "TEXT", true, 0, null, 1));
                hashMap2.put("contract", new TableInfo.Column("contract", "TEXT", true, 0, null, 1));
                hashMap2.put("account_id", new TableInfo.Column("account_id", "TEXT", true, 0, null, 1));
                hashMap2.put("profile_id", new TableInfo.Column("profile_id", "TEXT", true, 0, null, 1));
                hashMap2.put("profile_session", new TableInfo.Column("profile_session", "TEXT", true, 0, null, 1));
                hashMap2.put("session", new TableInfo.Column("session", "TEXT", true, 0, null, 1));
                hashMap2.put("playing_session", new TableInfo.Column("playing_session", "TEXT", true, 0, null, 1));
                hashMap2.put("account_phone", new TableInfo.Column("account_phone", "TEXT", true, 0, null, 1));
                hashMap2.put("account_name", new TableInfo.Column("account_name", "TEXT", true, 0, null, 1));
                hashMap2.put("login_method", new TableInfo.Column("login_method", "TEXT", true, 0, null, 1));
                hashMap2.put("device_id", new TableInfo.Column("device_id", "TEXT", true, 0, null, 1));
                hashMap2.put("uuid", new TableInfo.Column("uuid", "TEXT", true, 0, null, 1));
                hashMap2.put("device", new TableInfo.Column("device", "TEXT", true, 0, null, 1));
                hashMap2.put("device_name", new TableInfo.Column("device_name", "TEXT", true, 0, null, 1));
                // model_name is the one nullable column in the otherwise NOT NULL leading group,
                // matching its bare TEXT in the CREATE statement.
                hashMap2.put("model_name", new TableInfo.Column("model_name", "TEXT", false, 0, null, 1));
                hashMap2.put("ip", new TableInfo.Column("ip", "TEXT", true, 0, null, 1));
                hashMap2.put("ip_wan", new TableInfo.Column("ip_wan", "TEXT", true, 0, null, 1));
                hashMap2.put("resolution", new TableInfo.Column("resolution", "TEXT", true, 0, null, 1));
                hashMap2.put("os_name", new TableInfo.Column("os_name", "TEXT", true, 0, null, 1));
                hashMap2.put("os_version", new TableInfo.Column("os_version", "TEXT", true, 0, null, 1));
                hashMap2.put("is_jailbreak", new TableInfo.Column("is_jailbreak", "TEXT", true, 0, null, 1));
                hashMap2.put("received_at", new TableInfo.Column("received_at", "TEXT", true, 0, null, 1));
                hashMap2.put("timestamp", new TableInfo.Column("timestamp", "TEXT", true, 0, null, 1));
                // From log_id onward every column is nullable, as in the CREATE statement.
                hashMap2.put("log_id", new TableInfo.Column("log_id", "TEXT", false, 0, null, 1));
                hashMap2.put("app_name", new TableInfo.Column("app_name", "TEXT", false, 0, null, 1));
                hashMap2.put("app_id", new TableInfo.Column("app_id", "TEXT", false, 0, null, 1));
                hashMap2.put("main_menu_id", new TableInfo.Column("main_menu_id", "TEXT", false, 0, null, 1));
                hashMap2.put("screen", new TableInfo.Column("screen", "TEXT", false, 0, null, 1));
                hashMap2.put("event", new TableInfo.Column("event", "TEXT", false, 0, null, 1));
                hashMap2.put("item_id", new TableInfo.Column("item_id", "TEXT", false, 0, null, 1));
                hashMap2.put("item_name", new TableInfo.Column("item_name", "TEXT", false, 0, null, 1));
                hashMap2.put("chapter_id", new TableInfo.Column("chapter_id", "TEXT", false, 0, null, 1));
                hashMap2.put("status", new TableInfo.Column("status", "TEXT", false, 0, null, 1));
                hashMap2.put("method", new TableInfo.Column("method", "TEXT", false, 0, null, 1));
                hashMap2.put("phone_number", new TableInfo.Column("phone_number", "TEXT", false, 0, null, 1));
                hashMap2.put("duration", new TableInfo.Column("duration", "TEXT", false, 0, null, 1));
                hashMap2.put("start_time", new TableInfo.Column("start_time", "TEXT", false, 0, null, 1));
                hashMap2.put("real_time_playing", new TableInfo.Column("real_time_playing", "TEXT", false, 0, null, 1));
                hashMap2.put("elapsed_time_playing", new TableInfo.Column("elapsed_time_playing", "TEXT", false, 0, null, 1));
                hashMap2.put("url", new TableInfo.Column("url", "TEXT", false, 0, null, 1));
                hashMap2.put("folder", new TableInfo.Column("folder", "TEXT", false, 0, null, 1));
                hashMap2.put("sub_menu_id", new TableInfo.Column("sub_menu_id", "TEXT", false, 0, null, 1));
                hashMap2.put("keyword", new TableInfo.Column("keyword", "TEXT", false, 0, null, 1));
                hashMap2.put("id_related", new TableInfo.Column("id_related", "TEXT", false, 0, null, 1));
                hashMap2.put("path", new TableInfo.Column("path", "TEXT", false, 0, null, 1));
                HashSet hashSet3 = new HashSet(0);
                HashSet hashSet4 = new HashSet(0);
                TableInfo tableInfo2 = new TableInfo("AppLog", hashMap2, hashSet3, hashSet4);
                TableInfo read2 = TableInfo.read(supportSQLiteDatabase, "AppLog");
                if (!tableInfo2.equals(read2)) {
                    return new RoomOpenHelper.ValidationResult(false, "AppLog(com.fpt.fpttv.data.model.entity.LogData).\n Expected:\n" + tableInfo2 + "\n Found:\n" + read2);
                }
                // Both tables matched, so the schema is accepted with no message.
                return new RoomOpenHelper.ValidationResult(true, null);
            }
        }, "e17405ee50d85d3bcec0e07a9286bf67", "afebd7360e98aec98a488444fb2c98fa");
        Context context = databaseConfiguration.context;
        String str = databaseConfiguration.name;
        // Only the context is required. The name is passed through as it is, including null.
        if (context == null) {
            throw new IllegalArgumentException("Must set a non-null context to create the configuration.");
        }
        // The configured helper factory builds the SQLite helper with roomOpenHelper as its
        // callback, so the create, open and migrate hooks above run through it.
        return databaseConfiguration.sqliteOpenHelperFactory.create(SupportSQLiteOpenHelper.Configuration.builder(context).name(str).callback(roomOpenHelper).build());
    }

    /**
     * Empties both tables in one transaction, then checkpoints and compacts the file.
     */
    @Override // androidx.room.RoomDatabase
    public void clearAllTables() {
        // Throws if called on the main thread, because the deletes, checkpoint and VACUUM below
        // all block.
        super.assertNotMainThread();
        SupportSQLiteDatabase db = super.getOpenHelper().getWritableDatabase();
        try {
            // Both deletes share one transaction, so either both tables are emptied or, if one
            // delete fails, neither is.
            super.beginTransaction();
            db.execSQL("DELETE FROM `firebase_topic`");
            db.execSQL("DELETE FROM `AppLog`");
            super.setTransactionSuccessful();
        } finally {
            // Runs whether or not the deletes succeeded: the transaction is closed first, then the
            // WAL checkpoint copies logged pages into the main file.
            super.endTransaction();
            db.query("PRAGMA wal_checkpoint(FULL)").close();
            // VACUUM cannot run inside a transaction, so it is skipped when the caller is still
            // inside an outer one.
            if (!db.inTransaction()) {
                db.execSQL("VACUUM");
            }
        }
    }

    @Override // androidx.room.RoomDatabase
    public InvalidationTracker createInvalidationTracker() {
        // Watches both tables for changes. The two empty maps mean there are no shadow tables and
        // no views to map onto them.
        return new InvalidationTracker(this, new HashMap(0), new HashMap(0), "firebase_topic", "AppLog");
    }

    /**
     * Uses double-checked locking: the unlocked read returns an existing DAO at once, and the
     * re-check under the lock stops two threads that both saw null from building two DAOs.
     */
    @Override // com.fpt.fpttv.data.database.AppDatabase
    public FirebaseTopicDAO firebaseTopicDAO() {
        FirebaseTopicDAO firebaseTopicDAO;
        if (this._firebaseTopicDAO != null) {
            return this._firebaseTopicDAO;
        }
        synchronized (this) {
            if (this._firebaseTopicDAO == null) {
                this._firebaseTopicDAO = new FirebaseTopicDAO_Impl(this);
            }
            firebaseTopicDAO = this._firebaseTopicDAO;
        }
        return firebaseTopicDAO;
    }

    /**
     * Follows the same double-checked pattern as firebaseTopicDAO and shares the same lock on this
     * database object.
     */
    @Override // com.fpt.fpttv.data.database.AppDatabase
    public AppLogDAO appLogDAO() {
        AppLogDAO appLogDAO;
        if (this._appLogDAO != null) {
            return this._appLogDAO;
        }
        synchronized (this) {
            if (this._appLogDAO == null) {
                this._appLogDAO = new AppLogDAO_Impl(this);
            }
            appLogDAO = this._appLogDAO;
        }
        return appLogDAO;
    }
}
