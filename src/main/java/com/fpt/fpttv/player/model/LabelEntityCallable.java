/*
 * Runs one prepared playerlabel query that PlayerLabelDao_Impl.loadLabelFromDb passes to
 * CoroutinesRoom.execute. It maps at most one cursor row to a LabelEntity, then frees the cursor
 * and the statement. Because call releases the statement, an instance serves a single call.
 */
package com.fpt.fpttv.player.model;

import android.database.Cursor;

import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;

import java.util.concurrent.Callable;

/**
 * Reads the first matching playerlabel row, or null when none matches.
 */
public class LabelEntityCallable implements Callable {
    public final PlayerLabelDao_Impl owner;
    public final RoomSQLiteQuery statement;

    public LabelEntityCallable(PlayerLabelDao_Impl owner, RoomSQLiteQuery statement) {
        this.owner = owner;
        this.statement = statement;
    }

    @Override
    public Object call() throws Exception {
        String tmpKey;
        LabelEntity result;
        // The false flag asks for no copied cursor, and null means no cancellation signal.
        Cursor _cursor = DBUtil.query(this.owner.__db, this.statement, false, null);
        try {
            String tmpLanguage;
            String tmpEnglish;
            // Columns are found by name, so SELECT * column order does not matter; a missing
            // column throws before any row is read.
            int _cursorIndexOfKey = CursorUtil.getColumnIndexOrThrow(_cursor, "code");
            String str2 = "audioLabel";
            int _cursorIndexOfLanguage = CursorUtil.getColumnIndexOrThrow(_cursor, str2);
            str2 = "subtitleLabel";
            int _cursorIndexOfEnglish = CursorUtil.getColumnIndexOrThrow(_cursor, str2);
            str2 = "englishLabel";
            int _cursorIndexOfGeo = CursorUtil.getColumnIndexOrThrow(_cursor, str2);
            // Only the first row is read, and since code is the primary key a match yields at most
            // one row.
            if (_cursor.moveToFirst()) {
                tmpKey = _cursor.getString(_cursorIndexOfKey);
                tmpLanguage = _cursor.getString(_cursorIndexOfLanguage);
                tmpEnglish = _cursor.getString(_cursorIndexOfEnglish);
                String tmpGeo = _cursor.getString(_cursorIndexOfGeo);
                // The constructor arguments follow table order: code, audioLabel, subtitleLabel,
                // englishLabel.
                result = new LabelEntity(tmpKey, tmpLanguage, tmpEnglish, tmpGeo);
            } else {
                result = null;
            }
            return result;
        } finally {
            // This runs on a match, on an empty result and on an exception alike. Releasing
            // returns the statement to Room's shared pool, so it must not be used afterwards.
            _cursor.close();
            this.statement.release();
        }
    }
}
