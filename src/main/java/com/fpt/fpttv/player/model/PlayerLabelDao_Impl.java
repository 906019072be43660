package com.fpt.fpttv.player.model;

import androidx.room.CoroutinesRoom;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import kotlin.coroutines.Continuation;

public final class PlayerLabelDao_Impl extends PlayerLabelDao {
  /**
   * Every query of this Dao runs on this database, fixed at construction.
   */
  public final RoomDatabase __db;

  /**
   * Creates a new Dao.
   *
   * @param database The database to use.
   */
  public PlayerLabelDao_Impl(RoomDatabase database) {
    this.__db = database;
  }

  /**
   * Runs the lookup off the caller's thread; LabelEntityCallable reads the first row.
   */
  @Override
  public Object loadLabelFromDb(final String code, final Continuation<? super LabelEntity> continuation) {
    final String _sql = "SELECT * FROM playerlabel WHERE code = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (code == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, code);
    }
    return CoroutinesRoom.execute(__db, false, new LabelEntityCallable(this, _statement), continuation);
  }
}
