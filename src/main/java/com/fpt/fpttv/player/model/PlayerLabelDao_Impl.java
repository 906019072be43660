package com.fpt.fpttv.player.model;

import androidx.room.RoomDatabase;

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
}
