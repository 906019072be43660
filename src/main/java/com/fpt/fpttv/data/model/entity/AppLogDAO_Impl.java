/*
 * Gives Room-backed access to the AppLog table: it inserts one LogData and returns its row id,
 * deletes a row by its id, and reads every row ordered by id. The constructor builds two statement
 * adapters over the shared __db. Each public method first checks that it is not inside a
 * suspending transaction, then passes a Callable to run, which executes it on the calling thread.
 * The insert and delete callables wrap their adapter call in a transaction on __db. The query
 * callable reads through a cursor and releases the pooled statement itself.
 */
package com.fpt.fpttv.data.model.entity;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.List;
import java.util.concurrent.Callable;

public final class AppLogDAO_Impl extends AppLogDAO {
  /**
   * Shared with the three callables, which reach it directly to open transactions and run queries.
   */
  public final RoomDatabase __db;

  /**
   * Built once in the constructor and reused for every insert; AppLogInsertCallable drives it
   * through insertAndReturnId.
   */
  public final EntityInsertionAdapter<LogData> __insertionAdapterOfLogData;

  /**
   * Used by AppLogDeleteCallable; its statement matches rows by id alone, so the other fields of
   * the passed LogData do not affect which row is removed.
   */
  public final EntityDeletionOrUpdateAdapter<LogData> __deletionAdapterOfLogData;

  public AppLogDAO_Impl(final RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfLogData = new EntityInsertionAdapter<LogData>(__db) {
      @Override
      public String createQuery() {
        // The column list and the placeholders must stay in step with bind: there are 47 columns
        // and 47 question marks, and placeholder n takes the nth column, so id is 1 and path is
        // 47. OR ABORT makes a constraint conflict fail the statement, which reaches the caller of
        // insert as an exception.
        return "INSERT OR ABORT INTO `AppLog` (`id`,`platform`,`firmware`,`contract`,`account_id`,`profile_id`,`profile_session`,`session`,`playing_session`,`account_phone`,`account_name`,`login_method`,`device_id`,`uuid`,`device`,`device_name`,`model_name`,`ip`,`ip_wan`,`resolution`,`os_name`,`os_version`,`is_jailbreak`,`received_at`,`timestamp`,`log_id`,`app_name`,`app_id`,`main_menu_id`,`screen`,`event`,`item_id`,`item_name`,`chapter_id`,`status`,`method`,`phone_number`,`duration`,`start_time`,`real_time_playing`,`elapsed_time_playing`,`url`,`folder`,`sub_menu_id`,`keyword`,`id_related`,`path`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, LogData value) {
        if (value.id == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindLong(1, value.id);
        }
        if (value.platform == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.platform);
        }
        if (value.firmware == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.firmware);
        }
        if (value.contract == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.contract);
        }
        if (value.accountId == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.accountId);
        }
        if (value.profileId == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.profileId);
        }
        if (value.profileSession == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.profileSession);
        }
        if (value.session == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.session);
        }
        if (value.playingSession == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.playingSession);
        }
        if (value.accountPhone == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.accountPhone);
        }
        if (value.accountName == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.accountName);
        }
        if (value.loginMethod == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.loginMethod);
        }
        if (value.deviceId == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindString(13, value.deviceId);
        }
        if (value.uuid == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindString(14, value.uuid);
        }
        if (value.device == null) {
          stmt.bindNull(15);
        } else {
          stmt.bindString(15, value.device);
        }
        if (value.device_name == null) {
          stmt.bindNull(16);
        } else {
          stmt.bindString(16, value.device_name);
        }
        if (value.model_name == null) {
          stmt.bindNull(17);
        } else {
          stmt.bindString(17, value.model_name);
        }
        if (value.ip == null) {
          stmt.bindNull(18);
        } else {
          stmt.bindString(18, value.ip);
        }
        if (value.ipWan == null) {
          stmt.bindNull(19);
        } else {
          stmt.bindString(19, value.ipWan);
        }
        if (value.resolution == null) {
          stmt.bindNull(20);
        } else {
          stmt.bindString(20, value.resolution);
        }
        if (value.os_name == null) {
          stmt.bindNull(21);
        } else {
          stmt.bindString(21, value.os_name);
        }
        if (value.os_version == null) {
          stmt.bindNull(22);
        } else {
          stmt.bindString(22, value.os_version);
        }
        if (value.is_jailbreak == null) {
          stmt.bindNull(23);
        } else {
          stmt.bindString(23, value.is_jailbreak);
        }
        if (value.receivedAt == null) {
          stmt.bindNull(24);
        } else {
          stmt.bindString(24, value.receivedAt);
        }
        if (value.timestamp == null) {
          stmt.bindNull(25);
        } else {
          stmt.bindString(25, value.timestamp);
        }
        if (value.logId == null) {
          stmt.bindNull(26);
        } else {
          stmt.bindString(26, value.logId);
        }
        if (value.appName == null) {
          stmt.bindNull(27);
        } else {
          stmt.bindString(27, value.appName);
        }
        if (value.appId == null) {
          stmt.bindNull(28);
        } else {
          stmt.bindString(28, value.appId);
        }
        if (value.mainMenuId == null) {
          stmt.bindNull(29);
        } else {
          stmt.bindString(29, value.mainMenuId);
        }
        if (value.screen == null) {
          stmt.bindNull(30);
        } else {
          stmt.bindString(30, value.screen);
        }
        if (value.event == null) {
          stmt.bindNull(31);
        } else {
          stmt.bindString(31, value.event);
        }
        if (value.itemId == null) {
          stmt.bindNull(32);
        } else {
          stmt.bindString(32, value.itemId);
        }
        if (value.itemName == null) {
          stmt.bindNull(33);
        } else {
          stmt.bindString(33, value.itemName);
        }
        if (value.chapterId == null) {
          stmt.bindNull(34);
        } else {
          stmt.bindString(34, value.chapterId);
        }
        if (value.status == null) {
          stmt.bindNull(35);
        } else {
          stmt.bindString(35, value.status);
        }
        if (value.method == null) {
          stmt.bindNull(36);
        } else {
          stmt.bindString(36, value.method);
        }
        if (value.phoneNumber == null) {
          stmt.bindNull(37);
        } else {
          stmt.bindString(37, value.phoneNumber);
        }
        if (value.duration == null) {
          stmt.bindNull(38);
        } else {
          stmt.bindString(38, value.duration);
        }
        if (value.startTime == null) {
          stmt.bindNull(39);
        } else {
          stmt.bindString(39, value.startTime);
        }
        if (value.realTimePlaying == null) {
          stmt.bindNull(40);
        } else {
          stmt.bindString(40, value.realTimePlaying);
        }
        if (value.elapsedTimePlaying == null) {
          stmt.bindNull(41);
        } else {
          stmt.bindString(41, value.elapsedTimePlaying);
        }
        if (value.url == null) {
          stmt.bindNull(42);
        } else {
          stmt.bindString(42, value.url);
        }
        if (value.folder == null) {
          stmt.bindNull(43);
        } else {
          stmt.bindString(43, value.folder);
        }
        if (value.subMenuId == null) {
          stmt.bindNull(44);
        } else {
          stmt.bindString(44, value.subMenuId);
        }
        if (value.keyword == null) {
          stmt.bindNull(45);
        } else {
          stmt.bindString(45, value.keyword);
        }
        if (value.idRelated == null) {
          stmt.bindNull(46);
        } else {
          stmt.bindString(46, value.idRelated);
        }
        if (value.path == null) {
          stmt.bindNull(47);
        } else {
          stmt.bindString(47, value.path);
        }
      }
    };
    this.__deletionAdapterOfLogData = new EntityDeletionOrUpdateAdapter<LogData>(__db) {
      @Override
      public String createQuery() {
        // With a null id the condition becomes id = NULL, which SQL never treats as true, so no
        // row is removed and delete reports 0.
        return "DELETE FROM `AppLog` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, LogData value) {
        if (value.id == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindLong(1, value.id);
        }
      }
    };
  }

  @Override
  public long insert(final LogData logData) {
    // Room checks, before any work, that this blocking call is not made from within a suspending
    // transaction, and throws if it is.
    __db.assertNotSuspendingTransaction();
    // The callable returns the row id boxed as an Object, hence the cast; any failure, including
    // an OR ABORT conflict, arrives as a RuntimeException from run.
    return (Long) run(new AppLogInsertCallable(this, logData));
  }

  /**
   * Returns how many rows the delete statement removed, which is 0 when no row has the given id.
   */
  @Override
  public int delete(final LogData logData) {
    __db.assertNotSuspendingTransaction();
    return (Integer) run(new AppLogDeleteCallable(this, logData));
  }

  @Override
  @SuppressWarnings("unchecked")
  public List<LogData> getCurrentLogData() {
    __db.assertNotSuspendingTransaction();
    // The query takes 0 bound arguments. The pooled statement is released by AppLogQueryCallable
    // once its cursor is read, so _statement is not touched again here.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM AppLog ORDER BY id", 0);
    return (List<LogData>) run(new AppLogQueryCallable(this, _statement));
  }

  /**
   * Executes the callable directly on the calling thread. A RuntimeException is rethrown
   * unchanged, while a checked exception is wrapped in a new RuntimeException, so the DAO methods
   * need no throws clause. The catch order matters because RuntimeException is itself an Exception
   * and would otherwise be wrapped too.
   */
  private static Object run(final Callable callable) {
    try {
      return callable.call();
    } catch (RuntimeException e) {
      throw e;
    } catch (Exception e) {
      throw new RuntimeException(e);
    }
  }
}
