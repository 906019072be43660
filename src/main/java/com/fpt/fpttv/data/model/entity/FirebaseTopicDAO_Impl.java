/*
 * Room data access for the firebase_topic table, whose rows hold an id and a topic string. The
 * constructor builds two statement adapters on the shared database: an INSERT OR REPLACE used by
 * insert, and a delete keyed on id used by detele. Both writes run in a transaction through
 * CoroutinesRoom.execute. getAll maps every row into a FirebaseTopicInfo. Each method takes a
 * Continuation and returns the result of CoroutinesRoom.execute.
 */
package com.fpt.fpttv.data.model.entity;

import android.database.Cursor;

import androidx.room.util.CursorUtil;
import androidx.room.CoroutinesRoom;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

public final class FirebaseTopicDAO_Impl extends FirebaseTopicDAO {
  public final RoomDatabase __db;

  public final EntityInsertionAdapter<FirebaseTopicInfo> __insertionAdapterOfFirebaseTopicInfo;

  public final EntityDeletionOrUpdateAdapter<FirebaseTopicInfo> __deletionAdapterOfFirebaseTopicInfo;

  public FirebaseTopicDAO_Impl(final RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfFirebaseTopicInfo = new EntityInsertionAdapter<FirebaseTopicInfo>(__db) {
      @Override
      public String createQuery() {
        // OR REPLACE (the DAO's REPLACE strategy) overwrites the row with the same id. The
        // call does not fail.
        return "INSERT OR REPLACE INTO `firebase_topic` (`id`,`topic`) VALUES (?,?)";
      }

      @Override
      public void bind(final SupportSQLiteStatement stmt, final FirebaseTopicInfo value) {
        // Positions 1 and 2 follow the column list (`id`,`topic`), and a null field is bound as
        // SQL NULL instead of going to bindString.
        if (value.getId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getId());
        }
        if (value.getTopic() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getTopic());
        }
      }
    };
    this.__deletionAdapterOfFirebaseTopicInfo = new EntityDeletionOrUpdateAdapter<FirebaseTopicInfo>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `firebase_topic` WHERE `id` = ?";
      }

      @Override
      public void bind(final SupportSQLiteStatement stmt, final FirebaseTopicInfo value) {
        // With a null id the statement becomes `id` = NULL, which is never true in SQL, so no row
        // is removed.
        if (value.getId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getId());
        }
      }
    };
  }

  @Override
  public Object insert(final FirebaseTopicInfo topicInfo,
      final Continuation<? super Unit> continuation) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        // setTransactionSuccessful is reached only if the insert did not throw, so endTransaction
        // in finally rolls the write back on failure.
        __db.beginTransaction();
        try {
          __insertionAdapterOfFirebaseTopicInfo.insert(topicInfo);
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, continuation);
  }

  @Override
  public Object detele(final FirebaseTopicInfo topicInfo,
      final Continuation<? super Unit> continuation) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        __db.beginTransaction();
        try {
          // handle deletes the row with this object's id and returns a count of removed rows,
          // which is dropped, so deleting an id that is not stored ends without error.
          __deletionAdapterOfFirebaseTopicInfo.handle(topicInfo);
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, continuation);
  }

  @Override
  public Object getAll(final Continuation<? super List<FirebaseTopicInfo>> continuation) {
    final String _sql = "SELECT * FROM firebase_topic";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // false means the read runs without a transaction.
    return CoroutinesRoom.execute(__db, false, new Callable<List<FirebaseTopicInfo>>() {
      @Override
      public List<FirebaseTopicInfo> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // If either column is missing, getColumnIndexOrThrow throws before any row is read.
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfTopic = CursorUtil.getColumnIndexOrThrow(_cursor, "topic");
          // The list is sized to the row count, and an empty table gives an empty list, not null.
          final List<FirebaseTopicInfo> _result = new ArrayList<FirebaseTopicInfo>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final FirebaseTopicInfo _item;
            final String _tmpId;
            // A NULL column becomes a null field, so the returned objects may hold a null id or
            // topic.
            if (_cursor.isNull(_cursorIndexOfId)) {
              _tmpId = null;
            } else {
              _tmpId = _cursor.getString(_cursorIndexOfId);
            }
            final String _tmpTopic;
            if (_cursor.isNull(_cursorIndexOfTopic)) {
              _tmpTopic = null;
            } else {
              _tmpTopic = _cursor.getString(_cursorIndexOfTopic);
            }
            _item = new FirebaseTopicInfo(_tmpId,_tmpTopic);
            _result.add(_item);
          }
          return _result;
        } finally {
          // The cursor is closed and the statement released even when reading throws. The
          // statement was acquired outside the Callable, so it has to be released here.
          _cursor.close();
          _statement.release();
        }
      }
    }, continuation);
  }
}
