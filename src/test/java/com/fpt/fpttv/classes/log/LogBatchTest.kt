package com.fpt.fpttv.classes.log

import com.fpt.fpttv.data.database.DataBase
import com.fpt.fpttv.data.model.entity.LogData
import com.fpt.fpttv.ui.StandIn
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.net.HttpURLConnection
import java.net.URL
import kotlin.concurrent.thread

/**
 * Queued logs: each `sendLog` lands in the AppLog table and LogCenter2's list; the
 * upload posts them in batches of at most 100 to the log service and drops what was sent.
 */
@RunWith(RobolectricTestRunner::class)
class LogBatchTest {

    @Test
    fun queuedLogsGoOutInBatchesOfAHundredAndLeaveTheQueue() {
        val baseUrl = StandIn.ensure()
        // The application's first upload runs as it starts; earlier tests in this process may
        // have left logs in the table. Upload those first, reloading the queue as the app's timer does.
        Thread.sleep(1000)
        LogCenter2.mInstance.listLogToSend = ArrayList(storedRows())
        LogCenter2.mInstance.sendLogToServer()
        waitFor { storedLogs() == 0 && LogCenter2.mInstance.listLogToSend.isEmpty() }
        repeat(101) { i -> sendLog(LogCenter.createLog().apply { logId = "2"; itemId = "$i" }) }
        waitFor { storedLogs() == 101 && LogCenter2.mInstance.listLogToSend.size == 101 }

        val batchesBefore = postedBatches(baseUrl)
        LogCenter2.mInstance.sendLogToServer()
        waitFor { storedLogs() == 0 && LogCenter2.mInstance.listLogToSend.isEmpty() }
        // Two batches (100, then 1), and this probe's own.
        assertEquals(batchesBefore + 3, postedBatches(baseUrl))
    }

    /** The upload timer reloads the queue from the AppLog table and sends what it read. */
    @Test
    fun theUploadTimerSendsTheStoredLogs() {
        StandIn.ensure()
        sendLog(LogCenter.createLog().apply { logId = "2"; itemId = "stored" })
        waitFor { storedLogs() > 0 }
        // A new process: the table holds logs, the queue is empty.
        LogCenter2.mInstance.listLogToSend = arrayListOf()
        LogCenter2.mInstance.startSendLogTask(0)
        try {
            waitFor { storedLogs() == 0 }
        } finally {
            LogCenter2.mInstance.sendLogTask?.cancel()
        }
    }

    /** Rows in the AppLog table (Room refuses the main thread). */
    private fun storedRows(): List<LogData> {
        var rows = emptyList<LogData>()
        thread { rows = DataBase.appLocalDB.appLogDAO().getCurrentLogData() }.join()
        return rows
    }

    private fun storedLogs() = storedRows().size

    /** Posts an empty batch to the log service; the reply counts the batches it has received. */
    private fun postedBatches(baseUrl: String): Int {
        val connection = URL(baseUrl + "topics/ott/").openConnection() as HttpURLConnection
        connection.requestMethod = "POST"
        connection.doOutput = true
        connection.outputStream.use { it.write("{\"records\":[]}".toByteArray()) }
        return JSONObject(connection.inputStream.bufferedReader().readText()).getJSONObject("data").getInt("total")
    }

    private fun waitFor(done: () -> Boolean) {
        val end = System.currentTimeMillis() + 15_000
        while (!done()) {
            assertTrue("Timed out", System.currentTimeMillis() < end)
            Thread.sleep(50)
        }
    }
}
