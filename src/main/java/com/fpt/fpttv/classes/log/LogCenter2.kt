/*
 * Uploads locally stored log records to a server in batches on a repeating timer. Each timer run
 * reloads the pending records from the local database into a shared queue, then sends them. Each
 * successful send deletes that batch from the database and the queue, then sends the next batch
 * until the queue is empty. One shared instance holds the queue, which failed sends also append
 * to.
 */
package com.fpt.fpttv.classes.log

import com.fpt.fpttv.classes.application.AppApplication
import com.fpt.fpttv.classes.base.runAsync
import com.fpt.fpttv.data.database.DataBase
import com.fpt.fpttv.data.model.entity.LogData
import com.fpt.fpttv.data.model.entity.LogItem
import com.fpt.fpttv.data.model.entity.LogObject
import java.util.Timer
import java.util.TimerTask
import kotlin.math.min

class LogCenter2 {
    var sendLogTask: TimerTask? = null
    var listLogToSend: ArrayList<LogData> = arrayListOf()

    fun sendLogToServer() {
        // get maximum 100 log
        if (listLogToSend.size > 0) {
            val listLogItem = arrayListOf<LogItem>()
            // Holds the same entries that were sent, so the success step removes just those, even
            // if the queue grew in the meantime.
            val listDataDel = arrayListOf<LogData>()
            // For example, with 250 queued entries this sends 100; after success 150 remain, so
            // the recursion sends 100 more, then the last 50.
            for (i in 0 until min(listLogToSend.size, 100)) {
                val logData = listLogToSend[i]
                val logObj = LogItem(logData)
                listDataDel.add(logData)
                listLogItem.add(logObj)
            }
            val log = LogObject(listLogItem)
            // once sent, drop the sent logs from the DB and the queue, then send what is left
            AppApplication.appViewModel.sendLog(log, {
                runAsync {
                    for (logDel in listDataDel) {
                        DataBase.appLocalDB.appLogDAO().delete(logDel)
                    }
                    listLogToSend.removeAll(listDataDel)
                    if (listLogToSend.size > 0) {
                        sendLogToServer()
                    }
                }
            })
        }
    }

    fun startSendLogTask(delay: Long) {
        // Cancels any earlier task, so repeated calls leave only one periodic reload running.
        if (sendLogTask != null) {
            sendLogTask?.cancel()
            sendLogTask = null
        }
        sendLogTask = object : TimerTask() {
            override fun run() {
                // Sends once the reload is done, so the batch comes from the stored logs.
                runAsync {
                    listLogToSend = ArrayList(DataBase.appLocalDB.appLogDAO().getCurrentLogData())
                    sendLogToServer()
                }
            }
        }
        // The first run comes after delay milliseconds, then one every 300000 ms, which is five
        // minutes.
        Timer().scheduleAtFixedRate(sendLogTask, delay, 300000) // 5p
    }

    companion object {
        var mInstance = LogCenter2()
    }
}
