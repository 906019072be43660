/*
 * Runs a prepared RoomSQLiteQuery on the DAO's database and turns each cursor row into a LogData,
 * returning them as a list in cursor order. Column positions are looked up by name once; then each
 * row's strings are read and passed to the LogData constructor, and the nullable id is set
 * afterwards. The callable owns both the cursor and the statement. Whatever happens while reading,
 * it closes the cursor and hands the statement back to Room's pool, so the statement is not meant
 * for reuse after call.
 */
package com.fpt.fpttv.data.model.entity;

import android.database.Cursor;

import androidx.room.util.CursorUtil;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.DBUtil;

import java.util.ArrayList;
import java.util.concurrent.Callable;

public class AppLogQueryCallable implements Callable {
    public final AppLogDAO_Impl dao;
    /**
     * Acquired by the caller and released at the end of call, so ownership passes to this
     * callable.
     */
    public final RoomSQLiteQuery statement;

    public AppLogQueryCallable(AppLogDAO_Impl dao, RoomSQLiteQuery statement) {
        this.dao = dao;
        this.statement = statement;
    }

    @Override
    public Object call() throws Exception {
        // With maybeCopy false the cursor comes straight from the database rather than as a copied
        // in-memory one, and the null signal means the query cannot be cancelled.
        Cursor _cursor = DBUtil.query(dao.__db, this.statement, false, null);

        // Assigned only after every row has been read; if anything throws, the exception passes
        // through the finally block and nothing is returned.
        Object resultList;
        try {
            // Positions are found by column name rather than by order, so the column order of
            // SELECT * does not matter. A missing column makes getColumnIndexOrThrow throw before
            // any row is read, and the finally block still closes the cursor.
            int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            int _cursorIndexOfPlatform = CursorUtil.getColumnIndexOrThrow(_cursor, "platform");
            int _cursorIndexOfFirmware = CursorUtil.getColumnIndexOrThrow(_cursor, "firmware");
            int _cursorIndexOfContract = CursorUtil.getColumnIndexOrThrow(_cursor, "contract");
            int _cursorIndexOfAccountId = CursorUtil.getColumnIndexOrThrow(_cursor, "account_id");
            int _cursorIndexOfProfileId = CursorUtil.getColumnIndexOrThrow(_cursor, "profile_id");
            int _cursorIndexOfProfileSession = CursorUtil.getColumnIndexOrThrow(_cursor, "profile_session");
            int _cursorIndexOfSession = CursorUtil.getColumnIndexOrThrow(_cursor, "session");
            int _cursorIndexOfPlayingSession = CursorUtil.getColumnIndexOrThrow(_cursor, "playing_session");
            int _cursorIndexOfAccountPhone = CursorUtil.getColumnIndexOrThrow(_cursor, "account_phone");
            int _cursorIndexOfAccountName = CursorUtil.getColumnIndexOrThrow(_cursor, "account_name");
            int _cursorIndexOfLoginMethod = CursorUtil.getColumnIndexOrThrow(_cursor, "login_method");
            int _cursorIndexOfDeviceId = CursorUtil.getColumnIndexOrThrow(_cursor, "device_id");
            int _cursorIndexOfUuid = CursorUtil.getColumnIndexOrThrow(_cursor, "uuid");
            int _cursorIndexOfDevice = CursorUtil.getColumnIndexOrThrow(_cursor, "device");
            int _cursorIndexOfDeviceName = CursorUtil.getColumnIndexOrThrow(_cursor, "device_name");
            int _cursorIndexOfModelName = CursorUtil.getColumnIndexOrThrow(_cursor, "model_name");
            int _cursorIndexOfIp = CursorUtil.getColumnIndexOrThrow(_cursor, "ip");
            int _cursorIndexOfIpWan = CursorUtil.getColumnIndexOrThrow(_cursor, "ip_wan");
            int _cursorIndexOfResolution = CursorUtil.getColumnIndexOrThrow(_cursor, "resolution");
            int _cursorIndexOfOsName = CursorUtil.getColumnIndexOrThrow(_cursor, "os_name");
            int _cursorIndexOfOsVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "os_version");
            int _cursorIndexOfIsJailbreak = CursorUtil.getColumnIndexOrThrow(_cursor, "is_jailbreak");
            int _cursorIndexOfReceivedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "received_at");
            int _cursorIndexOfTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "timestamp");
            int _cursorIndexOfLogId = CursorUtil.getColumnIndexOrThrow(_cursor, "log_id");
            int _cursorIndexOfAppName = CursorUtil.getColumnIndexOrThrow(_cursor, "app_name");
            int _cursorIndexOfAppId = CursorUtil.getColumnIndexOrThrow(_cursor, "app_id");
            int _cursorIndexOfMainMenuId = CursorUtil.getColumnIndexOrThrow(_cursor, "main_menu_id");
            int _cursorIndexOfScreen = CursorUtil.getColumnIndexOrThrow(_cursor, "screen");
            int _cursorIndexOfEvent = CursorUtil.getColumnIndexOrThrow(_cursor, "event");
            int _cursorIndexOfItemId = CursorUtil.getColumnIndexOrThrow(_cursor, "item_id");
            int _cursorIndexOfItemName = CursorUtil.getColumnIndexOrThrow(_cursor, "item_name");
            int _cursorIndexOfChapterId = CursorUtil.getColumnIndexOrThrow(_cursor, "chapter_id");
            int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
            int _cursorIndexOfMethod = CursorUtil.getColumnIndexOrThrow(_cursor, "method");
            int _cursorIndexOfPhoneNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "phone_number");
            int _cursorIndexOfDuration = CursorUtil.getColumnIndexOrThrow(_cursor, "duration");
            int _cursorIndexOfStartTime = CursorUtil.getColumnIndexOrThrow(_cursor, "start_time");
            int _cursorIndexOfRealTimePlaying = CursorUtil.getColumnIndexOrThrow(_cursor, "real_time_playing");
            int _cursorIndexOfElapsedTimePlaying = CursorUtil.getColumnIndexOrThrow(_cursor, "elapsed_time_playing");
            int _cursorIndexOfUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "url");
            int _cursorIndexOfFolder = CursorUtil.getColumnIndexOrThrow(_cursor, "folder");
            int _cursorIndexOfSubMenuId = CursorUtil.getColumnIndexOrThrow(_cursor, "sub_menu_id");
            int _cursorIndexOfKeyword = CursorUtil.getColumnIndexOrThrow(_cursor, "keyword");
            int _cursorIndexOfIdRelated = CursorUtil.getColumnIndexOrThrow(_cursor, "id_related");
            int _cursorIndexOfPath = CursorUtil.getColumnIndexOrThrow(_cursor, "path");
            // Sized to the row count so the list does not grow while it is filled. For an empty
            // table the count is 0, the loop never runs, and an empty list, not null, is returned.
            ArrayList _result = new ArrayList(_cursor.getCount());

            // The cursor starts before the first row, so the first moveToNext lands on row 0; the
            // loop ends when moveToNext returns false after the last row.
            while(_cursor.moveToNext()) {
                String _tmpPlatform;
                // getString gives null for a NULL column, so fields the insert adapter bound as
                // NULL come back as null.
                _tmpPlatform = _cursor.getString(_cursorIndexOfPlatform);
                String _tmpFirmware = _cursor.getString(_cursorIndexOfFirmware);
                String _tmpContract = _cursor.getString(_cursorIndexOfContract);
                String _tmpAccountId = _cursor.getString(_cursorIndexOfAccountId);
                String _tmpProfileId = _cursor.getString(_cursorIndexOfProfileId);
                String _tmpProfileSession = _cursor.getString(_cursorIndexOfProfileSession);
                String _tmpSession = _cursor.getString(_cursorIndexOfSession);
                String _tmpPlayingSession = _cursor.getString(_cursorIndexOfPlayingSession);
                String _tmpAccountPhone = _cursor.getString(_cursorIndexOfAccountPhone);
                String _tmpAccountName = _cursor.getString(_cursorIndexOfAccountName);
                String _tmpLoginMethod = _cursor.getString(_cursorIndexOfLoginMethod);
                String _tmpDeviceId = _cursor.getString(_cursorIndexOfDeviceId);
                String _tmpUuid = _cursor.getString(_cursorIndexOfUuid);
                String _tmpDevice = _cursor.getString(_cursorIndexOfDevice);
                String _tmpDevice_name = _cursor.getString(_cursorIndexOfDeviceName);
                String _tmpModel_name = _cursor.getString(_cursorIndexOfModelName);
                String _tmpIp = _cursor.getString(_cursorIndexOfIp);
                String _tmpIpWan = _cursor.getString(_cursorIndexOfIpWan);
                String _tmpResolution = _cursor.getString(_cursorIndexOfResolution);
                String _tmpOs_name = _cursor.getString(_cursorIndexOfOsName);
                String _tmpOs_version = _cursor.getString(_cursorIndexOfOsVersion);
                String _tmpIs_jailbreak = _cursor.getString(_cursorIndexOfIsJailbreak);
                String _tmpReceivedAt = _cursor.getString(_cursorIndexOfReceivedAt);
                String _tmpTimestamp = _cursor.getString(_cursorIndexOfTimestamp);
                String _tmpLogId = _cursor.getString(_cursorIndexOfLogId);
                String _tmpAppName = _cursor.getString(_cursorIndexOfAppName);
                String _tmpAppId = _cursor.getString(_cursorIndexOfAppId);
                String _tmpMainMenuId = _cursor.getString(_cursorIndexOfMainMenuId);
                String _tmpScreen = _cursor.getString(_cursorIndexOfScreen);
                String _tmpEvent = _cursor.getString(_cursorIndexOfEvent);
                String _tmpItemId = _cursor.getString(_cursorIndexOfItemId);
                String _tmpItemName = _cursor.getString(_cursorIndexOfItemName);
                String _tmpChapterId = _cursor.getString(_cursorIndexOfChapterId);
                String _tmpStatus = _cursor.getString(_cursorIndexOfStatus);
                String _tmpMethod = _cursor.getString(_cursorIndexOfMethod);
                String _tmpPhoneNumber = _cursor.getString(_cursorIndexOfPhoneNumber);
                String _tmpDuration = _cursor.getString(_cursorIndexOfDuration);
                String _tmpStartTime = _cursor.getString(_cursorIndexOfStartTime);
                String _tmpRealTimePlaying = _cursor.getString(_cursorIndexOfRealTimePlaying);
                String _tmpElapsedTimePlaying = _cursor.getString(_cursorIndexOfElapsedTimePlaying);
                String _tmpUrl = _cursor.getString(_cursorIndexOfUrl);
                String _tmpFolder = _cursor.getString(_cursorIndexOfFolder);
                String _tmpSubMenuId = _cursor.getString(_cursorIndexOfSubMenuId);
                String _tmpKeyword = _cursor.getString(_cursorIndexOfKeyword);
                String _tmpIdRelated = _cursor.getString(_cursorIndexOfIdRelated);
                String _tmpPath = _cursor.getString(_cursorIndexOfPath);

                // The arguments follow the insert column order from platform to path, 46 in all,
                // leaving out id. A new column has to be read above and passed at its matching
                // place here.
                LogData _item = new LogData(_tmpPlatform, _tmpFirmware, _tmpContract, _tmpAccountId, _tmpProfileId, _tmpProfileSession, _tmpSession, _tmpPlayingSession, _tmpAccountPhone, _tmpAccountName, _tmpLoginMethod, _tmpDeviceId, _tmpUuid, _tmpDevice, _tmpDevice_name, _tmpModel_name, _tmpIp, _tmpIpWan, _tmpResolution, _tmpOs_name, _tmpOs_version, _tmpIs_jailbreak, _tmpReceivedAt, _tmpTimestamp, _tmpLogId, _tmpAppName, _tmpAppId, _tmpMainMenuId, _tmpScreen, _tmpEvent, _tmpItemId, _tmpItemName, _tmpChapterId, _tmpStatus, _tmpMethod, _tmpPhoneNumber, _tmpDuration, _tmpStartTime, _tmpRealTimePlaying, _tmpElapsedTimePlaying, _tmpUrl, _tmpFolder, _tmpSubMenuId, _tmpKeyword, _tmpIdRelated, _tmpPath);
                Long _tmpId;
                // id is read separately with an isNull check because getLong returns 0 for a NULL
                // column; without the check, a row with a NULL id would come back with id 0
                // instead of null.
                if (_cursor.isNull(_cursorIndexOfId)) {
                    _tmpId = null;
                } else {
                    _tmpId = _cursor.getLong(_cursorIndexOfId);
                }

                // Setting id on the built object keeps it usable for delete, whose statement binds
                // only this field.
                _item.id = _tmpId;
                _result.add(_item);
            }

            resultList = _result;
        } finally {
            // Runs on success and on failure: the cursor is closed first, then the statement
            // acquired in getCurrentLogData goes back to Room's pool.
            _cursor.close();
            this.statement.release();
        }

        return resultList;

    }
}
