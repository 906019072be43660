/*
 * A debug dialog that reads the device log buffer through logcat, keeps the lines tagged for API
 * logging, and lists them as URL, result code and response body entries. The user types a keyword
 * into etFilter, which is stored in keyword. They then open the filter panel, pick a result filter
 * and the columns to show, and confirm. Confirming calls readLog, which rebuilds listTestLogData
 * from a fresh logcat dump and hands it to testLogAdapter. Tapping a row copies that entry's
 * fields to the clipboard.
 */
package com.fpt.fpttv.ui.testpip

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.Toast

import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.fpt.fpttv.classes.adapter.BasicAdapter
import com.fpt.fpttv.classes.base.RVClickListener
import com.fpt.fpttv.classes.util.extension.gone
import com.fpt.fpttv.classes.util.extension.inflateView
import com.fpt.fpttv.classes.util.extension.visible
import com.fpt.fpttv.classes.viewholder.TestLogViewHolder
import com.fpt.fpttv.data.model.entity.TestLogEntity

import java.io.BufferedReader
import java.io.InputStreamReader

import kotlinx.android.synthetic.main.fragment_test_log.*

import vn.belvelin.truyenhinh.foxy.R

/**
 * Shown as a dialog. All view wiring happens in onViewCreated, and the list is only filled when
 * the user confirms the filter settings.
 */
class TestLogFragment : DialogFragment() {

    /**
     * Assigned in onViewCreated before any click listener can fire, so readLog can call setData on
     * it without a check.
     */
    private lateinit var testLogAdapter: BasicAdapter<TestLogEntity>
    /**
     * Overwritten on every text change. readLog reads it only when settings are confirmed, so
     * typing alone never refreshes the list.
     */
    private var keyword = ""
    /**
     * A line is collected only if it contains this substring. TAG_SUB contains it too, so
     * continuation lines also pass that check.
     */
    private val TAG = "API_LOG"
    private val TAG_SUB = "API_LOG_SUB"
    /**
     * Replaced by a new list at the start of each readLog call, so results never build up across
     * confirms.
     */
    private var listTestLogData = ArrayList<TestLogEntity>()
    /**
     * Holds one of "BOTH", "FAIL" or "SUCCESSFUL". It is kept between confirms, so if no radio
     * button is checked, the previous choice is used again.
     */
    private var filterRequest = "BOTH"
    override fun getTheme(): Int {
        return R.style.NormalDialog
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflateView(R.layout.fragment_test_log, container)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Only onTextChanged does work: it mirrors the current text into keyword. The other two
        // callbacks are required by TextWatcher.
        etFilter.addTextChangedListener(object : TextWatcher {
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                keyword = s.toString()
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun afterTextChanged(s: Editable?) {

            }

        })

        // When the filter field loses focus, the soft keyboard is dismissed using the window token
        // of the activity's currently focused view. If the fragment is detached, activity is null
        // and nothing happens.
        etFilter.setOnFocusChangeListener(View.OnFocusChangeListener { view, hasFocus ->
            if (!hasFocus) {
                activity?.let {
                    val inputMethodManager =
                        (it.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager?)!!
                    inputMethodManager.hideSoftInputFromWindow(it.currentFocus?.windowToken, 0)
                }
            }
        })

        // Toggles the settings panel, and hides the empty-result image on every toggle so it does
        // not overlap the panel.
        btnFilter.setOnClickListener {
            if (rlFilter.visibility == View.GONE) {
                rlFilter.visible()
            } else {
                rlFilter.gone()
            }
            ivError.gone()
        }

        // Maps the checked radio button to the filter string, reloads the log with the three
        // column checkboxes, then closes the panel.
        btnConfirmSettings.setOnClickListener {
            when (rgFilterAPI.checkedRadioButtonId) {
                R.id.tvResponseBoth -> {
                    filterRequest = "BOTH"
                }
                R.id.tvResponseFail -> {
                    filterRequest = "FAIL"
                }
                R.id.tvResponseSuccessFul -> {
                    filterRequest = "SUCCESSFUL"
                }
                else -> Unit
            }
            readLog(
                filterRequest,
                cbFilterURL.isChecked,
                cbFilterCode.isChecked,
                cbFilterResponseBody.isChecked
            )
            rlFilter.gone()
        }

        // Rows use test_log_item and are bound by TestLogViewHolder. Of the click callbacks, only
        // onItemClick has an effect; the others just cast the item.
        testLogAdapter = BasicAdapter(
            R.layout.test_log_item, TestLogViewHolder::class, object : RVClickListener<Any> {
                override fun onItemClick(position: Int, item: Any?) {
                    // The item is cast as nullable. If it is null, string concatenation writes
                    // "null" for every field in the copied text.
                    val testLog = item as TestLogEntity?
                    val clipboard =
                        context?.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
                    // The clipboard text holds whatever values the entry has. Columns that were
                    // hidden when the list was built are copied as "NOT_SHOW".
                    clipboard.setPrimaryClip(
                        ClipData.newPlainText(
                            "Copy", "URL: " + testLog?.url + " \n" +
                                    " Result Code: " + testLog?.code + "  \n" +
                                    " Response Body: " + testLog?.responseBody
                        )
                    )
                    context?.let { Toast.makeText(it, "Copy thành công!", Toast.LENGTH_SHORT).show() }
                }

                override fun onItemElementClick(position: Int, item: Any?) {
                    val testLog = item as TestLogEntity?
                }

                override fun onItemLongClick(position: Int, item: Any?) {
                    val testLog = item as TestLogEntity?

                }

                override fun onSecondElementClick(position: Int, item: Any?) {
                    val testLog = item as TestLogEntity?

                }

                override fun onSubItemClick(position: Int, bundle: Bundle?, subPosition: Int) {

                }

                override fun onSubItemClick(position: Int, item: Any?, subPosition: Int) {
                    val testLog = item as TestLogEntity?

                }

                override fun onThirdElementClick(position: Int, item: Any?, itemView: View) {
                    val testLog = item as TestLogEntity?
                }
            }
        )

        rvTestLog.apply {
            // reverseLayout is true, so item 0 sits at the bottom. Logcat lines arrive oldest
            // first, so the newest collected entry appears at the top.
            layoutManager = LinearLayoutManager(this@TestLogFragment.context, RecyclerView.VERTICAL, true)
            adapter = testLogAdapter
        }
    }

    // Collects API log entries from logcat; a TAG_SUB line continues the response body of the previous entry.
    private fun readLog(
        filterRequest: String,
        showUrl: Boolean,
        showCode: Boolean,
        showBody: Boolean
    ) {

        // Parses a one-shot logcat dump line by line into TestLogEntity objects. There are two
        // branches: with no keyword, every tagged line is considered; otherwise the line must
        // contain the keyword, ignoring case. Each branch applies the same result filter and
        // continuation rule, then the list or the empty-state image is shown.
        listTestLogData = ArrayList()
        try {
            // "-d" makes logcat print the current buffer and exit, so readLine reaches end of
            // stream and the loop finishes.
            val process = Runtime.getRuntime().exec("logcat -d")
            val bufferedReader = BufferedReader(
                InputStreamReader(process.inputStream))

            val log = StringBuilder()
            var line: String?
            do {
                line = bufferedReader.readLine()
                if (line != null) {
                    // A line qualifies only if it carries the API tag, and it must also contain
                    // "||" before it can become a list entry.
                    if (line.contains(TAG)) {
                        if (keyword == "") {
                            // Tagged lines without the "||" separator add no entry but are still
                            // appended to log below.
                            if (line.contains("||")) {
                                // The code expects at least four fields: index 0 is kept as is, 1
                                // is the URL, 2 is the result code and 3 is the body. A line with
                                // fewer fields throws when index 2 or 3 is read. The catch below
                                // ends the whole read, and the views keep their previous state.
                                val arr = line.split("||")
                                when (filterRequest) {
                                    "SUCCESSFUL" -> {
                                        // The match is on a substring. For example, a code field
                                        // of "200" is kept under SUCCESSFUL, while "404" is kept
                                        // only under FAIL or BOTH.
                                        if (arr[2].contains("200")) {
                                            val responseBody: String
                                            var isReplace = false
                                            // A TAG_SUB line continues the body of the last entry
                                            // in the list at that moment. For example, a last body
                                            // of "abc" and a field 3 of "def" give "abcdef". The
                                            // last entry is then replaced, taking its URL and code
                                            // from the sub line. If the list is still empty, index
                                            // -1 throws and the catch ends the read.
                                            if (line.contains(TAG_SUB)) {
                                                responseBody =
                                                    listTestLogData[listTestLogData.size - 1].responseBody + arr[3]
                                                isReplace = true
                                            } else responseBody = arr[3]

                                            // Unchecked columns are replaced by the literal
                                            // "NOT_SHOW". Field 0 is always kept.
                                            val testLogEntity = TestLogEntity(
                                                arr[0],
                                                if (showUrl) arr[1] else "NOT_SHOW",
                                                if (showCode) arr[2] else "NOT_SHOW",
                                                if (showBody) responseBody else "NOT_SHOW"
                                            )
                                            if (isReplace)
                                                listTestLogData[listTestLogData.size - 1] = testLogEntity
                                            else
                                                listTestLogData.add(testLogEntity)
                                        }
                                    }
                                    "FAIL" -> {
                                        // FAIL keeps every line whose code field does not contain
                                        // "200", including lines whose code field is not a number.
                                        if (!arr[2].contains("200")) {

                                            val responseBody: String
                                            var isReplace = false
                                            if (line.contains(TAG_SUB)) {
                                                responseBody =
                                                    listTestLogData[listTestLogData.size - 1].responseBody + arr[3]
                                                isReplace = true
                                            } else responseBody = arr[3]

                                            val testLogEntity = TestLogEntity(
                                                arr[0],
                                                if (showUrl) arr[1] else "NOT_SHOW",
                                                if (showCode) arr[2] else "NOT_SHOW",
                                                if (showBody) responseBody else "NOT_SHOW"
                                            )
                                            if (isReplace) {
                                                listTestLogData[listTestLogData.size - 1] = testLogEntity
                                            } else
                                                listTestLogData.add(testLogEntity)

                                        }
                                    }
                                    else -> {
                                        // BOTH, and any other filter value, keeps every tagged
                                        // line that has the separator, with no code check.
                                        val responseBody: String
                                        var isReplace = false
                                        if (line.contains(TAG_SUB)) {
                                            responseBody =
                                                listTestLogData[listTestLogData.size - 1].responseBody + arr[3]
                                            isReplace = true
                                        } else responseBody = arr[3]

                                        val testLogEntity = TestLogEntity(
                                            arr[0],
                                            if (showUrl) arr[1] else "NOT_SHOW",
                                            if (showCode) arr[2] else "NOT_SHOW",
                                            if (showBody) responseBody else "NOT_SHOW"
                                        )
                                        if (isReplace) {
                                            listTestLogData[listTestLogData.size - 1] = testLogEntity
                                        } else
                                            listTestLogData.add(testLogEntity)

                                    }
                                }
                            }
                            log.append(line)
                            log.append("\n\n")
                        } else {
                            // The keyword match ignores case and tests the whole raw line. A
                            // keyword found only in the tag, timestamp or any field is therefore
                            // enough.
                            if (line.contains(keyword, true)) {
                                if (line.contains("||")) {
                                    val arr = line.split("||")
                                    when (filterRequest) {
                                        "SUCCESSFUL" -> {
                                            if (arr[2].contains("200")) {

                                                val responseBody: String
                                                var isReplace = false
                                                if (line.contains(TAG_SUB)) {
                                                    responseBody =
                                                        listTestLogData[listTestLogData.size - 1].responseBody + arr[3]
                                                    isReplace = true
                                                } else responseBody = arr[3]

                                                val testLogEntity = TestLogEntity(
                                                    arr[0],
                                                    if (showUrl) arr[1] else "NOT_SHOW",
                                                    if (showCode) arr[2] else "NOT_SHOW",
                                                    if (showBody) responseBody else "NOT_SHOW"
                                                )
                                                if (isReplace) {
                                                    listTestLogData[listTestLogData.size - 1] =
                                                        testLogEntity
                                                } else
                                                    listTestLogData.add(testLogEntity)

                                            }
                                        }
                                        "FAIL" -> {
                                            if (!arr[2].contains("200")) {

                                                val responseBody: String
                                                var isReplace = false
                                                if (line.contains(TAG_SUB)) {
                                                    responseBody =
                                                        listTestLogData[listTestLogData.size - 1].responseBody + arr[3]
                                                    isReplace = true
                                                } else responseBody = arr[3]

                                                val testLogEntity = TestLogEntity(
                                                    arr[0],
                                                    if (showUrl) arr[1] else "NOT_SHOW",
                                                    if (showCode) arr[2] else "NOT_SHOW",
                                                    if (showBody) responseBody else "NOT_SHOW"
                                                )
                                                if (isReplace) {
                                                    listTestLogData[listTestLogData.size - 1] =
                                                        testLogEntity
                                                } else
                                                    listTestLogData.add(testLogEntity)
                                            }
                                        }
                                        else -> {
                                            val responseBody: String
                                            var isReplace = false
                                            if (line.contains(TAG_SUB)) {
                                                responseBody =
                                                    listTestLogData[listTestLogData.size - 1].responseBody + arr[3]
                                                isReplace = true
                                            } else responseBody = arr[3]

                                            val testLogEntity = TestLogEntity(
                                                arr[0],
                                                if (showUrl) arr[1] else "NOT_SHOW",
                                                if (showCode) arr[2] else "NOT_SHOW",
                                                if (showBody) responseBody else "NOT_SHOW"
                                            )
                                            if (isReplace) {
                                                listTestLogData[listTestLogData.size - 1] =
                                                    testLogEntity
                                            } else
                                                listTestLogData.add(testLogEntity)
                                        }
                                    }
                                }
                            }
                            // Appended for every line that reaches this point, whether it matched
                            // the keyword or not.
                            log.append(line)
                            log.append("\n\n")
                        }
                    }
                }
            } while (line != null)

            // An empty result, caused by no tagged lines, no keyword match or everything filtered
            // out, shows the error image in place of the list. setData is then not called, so the
            // adapter keeps its old rows behind the hidden RecyclerView.
            if (listTestLogData.size == 0) {
                ivError.visible()
                rvTestLog.gone()
            } else {
                ivError.gone()
                rvTestLog.visible()
                // The adapter receives this list instance. The next readLog call creates a new
                // list rather than clearing this one.
                testLogAdapter.setData(listTestLogData)
            }
        } catch (e: Exception) {
            // Any failure, including process start, reading, or the index errors above, is only
            // printed. No message is shown and the views are left as they were.
            e.printStackTrace()
        }
    }
}
