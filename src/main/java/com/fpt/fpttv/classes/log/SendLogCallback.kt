package com.fpt.fpttv.classes.log

import com.fpt.fpttv.classes.base.runAsync
import com.fpt.fpttv.data.database.DataBase
import com.fpt.fpttv.data.model.entity.LogData

// On a failed send, keeps the log in the local DB and the send queue for a later retry
class SendLogCallback(private val logData: LogData, private val addToStackIfFalse: Boolean) :
    (Exception) -> Unit {
    override fun invoke(it: Exception) {
        // When false, the failed log is dropped.
        if (addToStackIfFalse) {
            with(LogCenter2.mInstance) {
                val data = logData
                runAsync {
                    // The id returned by insert is set on the log before it joins the queue.
                    logData.id = DataBase.appLocalDB.appLogDAO().insert(data)
                    listLogToSend.add(logData)
                }
            }
        }
    }
}
