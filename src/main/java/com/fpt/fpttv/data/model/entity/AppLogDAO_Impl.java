package com.fpt.fpttv.data.model.entity;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.sqlite.db.framework.FrameworkSQLiteStatement;

/**
 * DAO for the AppLog table. It holds one insertion adapter and one deletion adapter. The callables
 * in this package read these public fields and run the adapters inside transactions on __db.
 */
public final class AppLogDAO_Impl extends AppLogDAO {
  public final RoomDatabase __db;

  public final EntityInsertionAdapter<LogData> __insertionAdapterOfLogData;

  public final EntityDeletionOrUpdateAdapter<LogData> __deletionAdapterOfLogData;

  public AppLogDAO_Impl(final RoomDatabase __db) {
    this.__db = __db;
    // Insert adapter. Three things must agree: the column order in the SQL, the placeholder count
    // (47), and the bind indexes below. Adding or reordering a column means changing all three, or
    // values silently land in the wrong column.
    this.__insertionAdapterOfLogData = new EntityInsertionAdapter<LogData>(__db) {
      @Override
      public String createQuery() {
        // OR ABORT makes a constraint conflict, such as a row reusing an existing id, fail the
        // statement and throw. The old row is not replaced.
        return "INSERT OR ABORT INTO `AppLog` (`id`,`platform`,`firmware`,`contract`,`account_id`,`profile_id`,`profile_session`,`session`,`playing_session`,`account_phone`,`account_name`,`login_method`,`device_id`,`uuid`,`device`,`device_name`,`model_name`,`ip`,`ip_wan`,`resolution`,`os_name`,`os_version`,`is_jailbreak`,`received_at`,`timestamp`,`log_id`,`app_name`,`app_id`,`main_menu_id`,`screen`,`event`,`item_id`,`item_name`,`chapter_id`,`status`,`method`,`phone_number`,`duration`,`start_time`,`real_time_playing`,`elapsed_time_playing`,`url`,`folder`,`sub_menu_id`,`keyword`,`id_related`,`path`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(FrameworkSQLiteStatement stmt, LogData value) {
        // A null id binds SQL NULL. If id is the table's INTEGER PRIMARY KEY, SQLite then assigns
        // the next rowid, which is the value executeInsert returns.
        if (value.id == null) {
          stmt.mDelegate.bindNull(1);
        } else {
          stmt.mDelegate.bindLong(1, value.id);
        }
        // Every remaining field is a nullable String bound with the same null-or-string pattern.
        // Index n is the nth column named in createQuery, e.g. platform is 2 and path is 47.
        if (value.platform == null) {
          stmt.mDelegate.bindNull(2);
        } else {
          stmt.mDelegate.bindString(2, value.platform);
        }
        if (value.firmware == null) {
          stmt.mDelegate.bindNull(3);
        } else {
          stmt.mDelegate.bindString(3, value.firmware);
        }
        if (value.contract == null) {
          stmt.mDelegate.bindNull(4);
        } else {
          stmt.mDelegate.bindString(4, value.contract);
        }
        if (value.accountId == null) {
          stmt.mDelegate.bindNull(5);
        } else {
          stmt.mDelegate.bindString(5, value.accountId);
        }
        if (value.profileId == null) {
          stmt.mDelegate.bindNull(6);
        } else {
          stmt.mDelegate.bindString(6, value.profileId);
        }
        if (value.profileSession == null) {
          stmt.mDelegate.bindNull(7);
        } else {
          stmt.mDelegate.bindString(7, value.profileSession);
        }
        if (value.session == null) {
          stmt.mDelegate.bindNull(8);
        } else {
          stmt.mDelegate.bindString(8, value.session);
        }
        if (value.playingSession == null) {
          stmt.mDelegate.bindNull(9);
        } else {
          stmt.mDelegate.bindString(9, value.playingSession);
        }
        if (value.accountPhone == null) {
          stmt.mDelegate.bindNull(10);
        } else {
          stmt.mDelegate.bindString(10, value.accountPhone);
        }
        if (value.accountName == null) {
          stmt.mDelegate.bindNull(11);
        } else {
          stmt.mDelegate.bindString(11, value.accountName);
        }
        if (value.loginMethod == null) {
          stmt.mDelegate.bindNull(12);
        } else {
          stmt.mDelegate.bindString(12, value.loginMethod);
        }
        if (value.deviceId == null) {
          stmt.mDelegate.bindNull(13);
        } else {
          stmt.mDelegate.bindString(13, value.deviceId);
        }
        if (value.uuid == null) {
          stmt.mDelegate.bindNull(14);
        } else {
          stmt.mDelegate.bindString(14, value.uuid);
        }
        if (value.device == null) {
          stmt.mDelegate.bindNull(15);
        } else {
          stmt.mDelegate.bindString(15, value.device);
        }
        if (value.device_name == null) {
          stmt.mDelegate.bindNull(16);
        } else {
          stmt.mDelegate.bindString(16, value.device_name);
        }
        if (value.model_name == null) {
          stmt.mDelegate.bindNull(17);
        } else {
          stmt.mDelegate.bindString(17, value.model_name);
        }
        if (value.ip == null) {
          stmt.mDelegate.bindNull(18);
        } else {
          stmt.mDelegate.bindString(18, value.ip);
        }
        if (value.ipWan == null) {
          stmt.mDelegate.bindNull(19);
        } else {
          stmt.mDelegate.bindString(19, value.ipWan);
        }
        if (value.resolution == null) {
          stmt.mDelegate.bindNull(20);
        } else {
          stmt.mDelegate.bindString(20, value.resolution);
        }
        if (value.os_name == null) {
          stmt.mDelegate.bindNull(21);
        } else {
          stmt.mDelegate.bindString(21, value.os_name);
        }
        if (value.os_version == null) {
          stmt.mDelegate.bindNull(22);
        } else {
          stmt.mDelegate.bindString(22, value.os_version);
        }
        // is_jailbreak is bound as text like the rest, so whatever string the field holds is
        // stored unchanged.
        if (value.is_jailbreak == null) {
          stmt.mDelegate.bindNull(23);
        } else {
          stmt.mDelegate.bindString(23, value.is_jailbreak);
        }
        if (value.receivedAt == null) {
          stmt.mDelegate.bindNull(24);
        } else {
          stmt.mDelegate.bindString(24, value.receivedAt);
        }
        if (value.timestamp == null) {
          stmt.mDelegate.bindNull(25);
        } else {
          stmt.mDelegate.bindString(25, value.timestamp);
        }
        if (value.logId == null) {
          stmt.mDelegate.bindNull(26);
        } else {
          stmt.mDelegate.bindString(26, value.logId);
        }
        if (value.appName == null) {
          stmt.mDelegate.bindNull(27);
        } else {
          stmt.mDelegate.bindString(27, value.appName);
        }
        if (value.appId == null) {
          stmt.mDelegate.bindNull(28);
        } else {
          stmt.mDelegate.bindString(28, value.appId);
        }
        if (value.mainMenuId == null) {
          stmt.mDelegate.bindNull(29);
        } else {
          stmt.mDelegate.bindString(29, value.mainMenuId);
        }
        if (value.screen == null) {
          stmt.mDelegate.bindNull(30);
        } else {
          stmt.mDelegate.bindString(30, value.screen);
        }
        if (value.event == null) {
          stmt.mDelegate.bindNull(31);
        } else {
          stmt.mDelegate.bindString(31, value.event);
        }
        if (value.itemId == null) {
          stmt.mDelegate.bindNull(32);
        } else {
          stmt.mDelegate.bindString(32, value.itemId);
        }
        if (value.itemName == null) {
          stmt.mDelegate.bindNull(33);
        } else {
          stmt.mDelegate.bindString(33, value.itemName);
        }
        if (value.chapterId == null) {
          stmt.mDelegate.bindNull(34);
        } else {
          stmt.mDelegate.bindString(34, value.chapterId);
        }
        if (value.status == null) {
          stmt.mDelegate.bindNull(35);
        } else {
          stmt.mDelegate.bindString(35, value.status);
        }
        if (value.method == null) {
          stmt.mDelegate.bindNull(36);
        } else {
          stmt.mDelegate.bindString(36, value.method);
        }
        if (value.phoneNumber == null) {
          stmt.mDelegate.bindNull(37);
        } else {
          stmt.mDelegate.bindString(37, value.phoneNumber);
        }
        if (value.duration == null) {
          stmt.mDelegate.bindNull(38);
        } else {
          stmt.mDelegate.bindString(38, value.duration);
        }
        if (value.startTime == null) {
          stmt.mDelegate.bindNull(39);
        } else {
          stmt.mDelegate.bindString(39, value.startTime);
        }
        if (value.realTimePlaying == null) {
          stmt.mDelegate.bindNull(40);
        } else {
          stmt.mDelegate.bindString(40, value.realTimePlaying);
        }
        if (value.elapsedTimePlaying == null) {
          stmt.mDelegate.bindNull(41);
        } else {
          stmt.mDelegate.bindString(41, value.elapsedTimePlaying);
        }
        if (value.url == null) {
          stmt.mDelegate.bindNull(42);
        } else {
          stmt.mDelegate.bindString(42, value.url);
        }
        if (value.folder == null) {
          stmt.mDelegate.bindNull(43);
        } else {
          stmt.mDelegate.bindString(43, value.folder);
        }
        if (value.subMenuId == null) {
          stmt.mDelegate.bindNull(44);
        } else {
          stmt.mDelegate.bindString(44, value.subMenuId);
        }
        if (value.keyword == null) {
          stmt.mDelegate.bindNull(45);
        } else {
          stmt.mDelegate.bindString(45, value.keyword);
        }
        if (value.idRelated == null) {
          stmt.mDelegate.bindNull(46);
        } else {
          stmt.mDelegate.bindString(46, value.idRelated);
        }
        if (value.path == null) {
          stmt.mDelegate.bindNull(47);
        } else {
          stmt.mDelegate.bindString(47, value.path);
        }
      }
    };
    // Delete adapter. It matches rows only by id, and every other field of the passed LogData is
    // ignored.
    this.__deletionAdapterOfLogData = new EntityDeletionOrUpdateAdapter<LogData>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `AppLog` WHERE `id` = ?";
      }

      @Override
      public void bind(FrameworkSQLiteStatement stmt, LogData value) {
        // A null id binds NULL, and `id = NULL` is never true in SQL. Deleting an entity without
        // an id therefore removes nothing rather than failing.
        if (value.id == null) {
          stmt.mDelegate.bindNull(1);
        } else {
          stmt.mDelegate.bindLong(1, value.id);
        }
      }
    };
  }
}
