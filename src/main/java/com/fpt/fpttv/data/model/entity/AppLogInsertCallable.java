package com.fpt.fpttv.data.model.entity;

import androidx.sqlite.db.framework.FrameworkSQLiteStatement;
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
            FrameworkSQLiteStatement statement = adapter.acquire();
            long rowId;
            try {
                adapter.bind(statement, logEntity);
                rowId = statement.mDelegate.executeInsert();
            } catch (Throwable e) {
                // On failure the statement is handed back before rethrowing.
                // setTransactionSuccessful was never reached, so endTransaction rolls the insert
                // back.
                adapter.release(statement);
                throw e;
            }
            // Free the adapter's cached statement for reuse
            if (statement == adapter.mStmt) {
                adapter.mLock.set(false);
            }
            dao.__db.setTransactionSuccessful();
            return rowId;
        } finally {
            dao.__db.endTransaction();
        }
    }
}
