/*
 * Deletes one LogData row inside a transaction on the DAO's database and returns the number of
 * rows removed; the transaction always ends, and it is rolled back if the delete throws.
 */
package com.fpt.fpttv.data.model.entity;

import java.util.concurrent.Callable;

public class AppLogDeleteCallable implements Callable {
    public final AppLogDAO_Impl dao;
    public final LogData logEntity;

    public AppLogDeleteCallable(AppLogDAO_Impl dao, LogData logEntity) {
        this.dao = dao;
        this.logEntity = logEntity;
    }

    @Override
    public Object call() throws Exception {
        dao.__db.beginTransaction();
        try {
            int deleted = dao.__deletionAdapterOfLogData.handle(logEntity);
            dao.__db.setTransactionSuccessful();
            return deleted;
        } finally {
            dao.__db.endTransaction();
        }
    }
}
