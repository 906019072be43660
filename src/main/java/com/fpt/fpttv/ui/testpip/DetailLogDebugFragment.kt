/*
 * Shows, in a dialog, each log line that contains DETAIL_DEBUG_LOG. onViewCreated sets up the list
 * with BasicAdapter and DetailDebugLogViewHolder, then runs logcat -d on the calling thread and
 * reads its output to the end. Each matching line is split at "|" into one entry with one part per
 * row. The list is reversed and given to the adapter.
 */
package com.fpt.fpttv.ui.testpip

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.fpt.fpttv.classes.adapter.BasicAdapter
import com.fpt.fpttv.classes.util.extension.inflateView

import java.io.BufferedReader
import java.io.InputStreamReader

import vn.belvelin.truyenhinh.foxy.R

class DetailLogDebugFragment : DialogFragment() {

    /**
     * Matched as a substring anywhere in the line, so a line whose message only mentions it also
     * counts.
     */
    val LOG_TAG = "DETAIL_DEBUG_LOG"

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflateView(R.layout.fragment_detail_log_debug, container)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val rvDetailLog: RecyclerView = requireView().findViewById(R.id.rvDetailLog)
        rvDetailLog.layoutManager = LinearLayoutManager(rvDetailLog.context)
        rvDetailLog.adapter = BasicAdapter(R.layout.rv_item_detail_debug_log, DetailDebugLogViewHolder::class, DetailLogClickListener())
        val logList = ArrayList<String>()
        var line: String?
        var logString = ""
        try {
            // logcat -d dumps the current buffer and exits, so readLine ends with null and stops
            // the loop; on an exception, lines already collected are still shown.
            val process = Runtime.getRuntime().exec("logcat -d")
            val bufferedReader = BufferedReader(
                InputStreamReader(process.inputStream)
            )
            do {
                line = bufferedReader.readLine()
                if (line != null && line.contains(LOG_TAG)) {
                    // Example: "a|b|c" becomes "a\nb\nc\n". logString is cleared after each add so
                    // entries don't run together.
                    line.split("|").forEach {
                        logString += "$it\n"
                    }
                    logList.add(logString)
                    logString = ""
                }
            } while (line != null)

        } catch (e: Exception) {
            e.printStackTrace()
        }
        // Reversing puts the last line read at the top of the list.
        logList.reverse()
        (rvDetailLog.adapter as BasicAdapter<String>).setData(logList)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
