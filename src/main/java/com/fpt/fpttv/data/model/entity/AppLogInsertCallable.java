package com.fpt.fpttv.data.model.entity;

import androidx.room.EntityInsertionAdapter;

import java.util.concurrent.Callable;

/**
 * Inserts one LogData in its own transaction and returns the new rowid as a boxed Long.
 */
public class AppLogInsertCallable implements Callable {
    public final AppLogDAO_Impl dao;
    public final LogData logEntity;

    public AppLogInsertCallable(AppLogDAO_Impl dao, LogData logEntity) {
        this.dao = dao;
        this.logEntity = logEntity;
    }

    @Override
    public Object call() throws Exception {
        dao.__db.beginTransaction();
        try {
            EntityInsertionAdapter<LogData> adapter = dao.__insertionAdapterOfLogData;
            // The adapter acquires its statement, binds the log, runs the insert and releases
            // the statement, also on failure. If it throws, setTransactionSuccessful is never
            // reached, so endTransaction rolls the insert back.
            long rowId = adapter.insertAndReturnId(logEntity);
            dao.__db.setTransactionSuccessful();
            return rowId;
        } finally {
            dao.__db.endTransaction();
        }
    }
}
