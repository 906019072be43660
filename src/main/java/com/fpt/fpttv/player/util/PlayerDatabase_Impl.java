/*
 * Room database implementation holding one table, playerlabel, keyed by a non-null code.
 * createOpenHelper wires a callback whose createAllTables, onValidateSchema and identity hash all
 * describe that table. Room runs onCreate or the migration hooks first, then onOpen, which stores
 * the open database and starts the tracker built by createInvalidationTracker. labelDao lazily
 * creates one PlayerLabelDao_Impl that shares this database, and clearAllTables empties the table
 * in place.
 */
package com.fpt.fpttv.player.util;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import com.fpt.fpttv.player.model.PlayerLabelDao;
import com.fpt.fpttv.player.model.PlayerLabelDao_Impl;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

public final class PlayerDatabase_Impl extends PlayerDatabase {
  /**
   * Volatile so that the unlocked first check in labelDao sees a fully built DAO.
   */
  public volatile PlayerLabelDao _playerLabelDao;

  /**
   * Empties playerlabel in one transaction, then checkpoints and compacts the file.
   */
  @Override
  public void clearAllTables() {
    // Throws on the main thread unless main-thread queries were allowed, since the delete and
    // VACUUM are blocking disk work.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      // Room's own begin, success and end calls are used so that its transaction bookkeeping
      // covers the delete.
      super.beginTransaction();
      _db.execSQL("DELETE FROM `playerlabel`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      // The checkpoint and VACUUM run after endTransaction even if the delete threw. VACUUM cannot
      // run inside a transaction, so it is skipped while an outer transaction is still open.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  /**
   * Creates the invalidation tracker for the playerlabel table.
   */
  @Override
  public InvalidationTracker createInvalidationTracker() {
    // There are no FTS shadow tables and no views, so both maps are empty and only playerlabel is
    // tracked.
    final HashMap<String, String> shadowTablesMap = new HashMap<String, String>(0);
    final HashMap<String, Set<String>> viewTables = new HashMap<String, Set<String>>(0);
    return new InvalidationTracker(this, shadowTablesMap, viewTables,
        "playerlabel");
  }

  /**
   * Builds the open helper that creates, migrates and validates the playerlabel schema.
   *
   * @param configuration The configuration of the Room database.
   */
  @Override
  public SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // Version 1, as PlayerDatabase declares. The table text here, the check in onValidateSchema and
    // the hashes must describe the same schema.
    final RoomOpenHelper _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(1) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // code is the primary key and englishLabel is NOT NULL, while audioLabel and subtitleLabel
        // accept null.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `playerlabel` (`code` TEXT NOT NULL, `audioLabel` TEXT, `subtitleLabel` TEXT, `englishLabel` TEXT NOT NULL, PRIMARY KEY(`code`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // Row 42 holds the identity hash, which RoomOpenHelper compares on open to detect a schema
        // change.
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'cf8f66e2d552a794068df9872441e340')");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        // This is used for destructive migration; after the drop, each registered callback is told
        // so it can react.
        _db.execSQL("DROP TABLE IF EXISTS `playerlabel`");
        if (PlayerDatabase_Impl.this.mCallbacks != null) {
          for (int _i = 0, _size = PlayerDatabase_Impl.this.mCallbacks.size(); _i < _size; _i++) {
            PlayerDatabase_Impl.this.mCallbacks.get(_i).onDestructiveMigration(_db);
          }
        }
      }

      @Override
      public void onCreate(SupportSQLiteDatabase _db) {
        if (PlayerDatabase_Impl.this.mCallbacks != null) {
          for (int _i = 0, _size = PlayerDatabase_Impl.this.mCallbacks.size(); _i < _size; _i++) {
            PlayerDatabase_Impl.this.mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // This is set before the tracker starts and before callbacks run, so both see the open
        // database.
        PlayerDatabase_Impl.this.mDatabase = _db;
        PlayerDatabase_Impl.this.internalInitInvalidationTracker(_db);
        if (PlayerDatabase_Impl.this.mCallbacks != null) {
          for (int _i = 0, _size = PlayerDatabase_Impl.this.mCallbacks.size(); _i < _size; _i++) {
            PlayerDatabase_Impl.this.mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      @Override
      public void onPreMigrate(SupportSQLiteDatabase _db) {
        // Clears any FTS sync triggers before migration steps run.
        DBUtil.dropFtsSyncTriggers(_db);
      }

      @Override
      public void onPostMigrate(SupportSQLiteDatabase _db) {
      }

      @Override
      public RoomOpenHelper.ValidationResult onValidateSchema(
          SupportSQLiteDatabase _db) {
        final HashMap<String, TableInfo.Column> _columnsPlayerlabel = new HashMap<String, TableInfo.Column>(4);
        // The arguments are name, type, notNull, primary-key position (1 for code, 0 for the rest)
        // and default value. They must match the CREATE TABLE text or validation fails.
        _columnsPlayerlabel.put("code", new TableInfo.Column("code", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPlayerlabel.put("audioLabel", new TableInfo.Column("audioLabel", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPlayerlabel.put("subtitleLabel", new TableInfo.Column("subtitleLabel", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPlayerlabel.put("englishLabel", new TableInfo.Column("englishLabel", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysPlayerlabel = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesPlayerlabel = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoPlayerlabel = new TableInfo("playerlabel", _columnsPlayerlabel, _foreignKeysPlayerlabel, _indicesPlayerlabel);
        final TableInfo _existingPlayerlabel = TableInfo.read(_db, "playerlabel");
        // On a mismatch, for example if englishLabel were found nullable, opening fails with a
        // message that shows the expected and found table info.
        if (! _infoPlayerlabel.equals(_existingPlayerlabel)) {
          return new RoomOpenHelper.ValidationResult(false, "playerlabel(com.fpt.fpttv.player.model.LabelEntity).\n"
                  + " Expected:\n" + _infoPlayerlabel + "\n"
                  + " Found:\n" + _existingPlayerlabel);
        }
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "cf8f66e2d552a794068df9872441e340", "bda7ecb4cc24487c40c2217189f3c8ab");

    // The database file name comes from the configuration, and the callback above drives create,
    // migrate and open.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
            .name(configuration.name)
            .callback(_openCallback)
            .build();

    return configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
  }

  /**
   * Returns an instance of {@link PlayerLabelDao} which can be used to perform database
   * operations.
   *
   * @return an implementation of {@link PlayerLabelDao} that can be used to perform database
   * operations.
   */
  @Override
  public PlayerLabelDao labelDao() {
    // Double-checked locking: the fast path skips the lock once the DAO exists. The second check
    // inside the lock stops two threads from each creating a DAO.
    if (_playerLabelDao != null) {
      return _playerLabelDao;
    }
    synchronized (this) {
      if (_playerLabelDao == null) {
        _playerLabelDao = new PlayerLabelDao_Impl(this);
      }
      return _playerLabelDao;
    }
  }

}
