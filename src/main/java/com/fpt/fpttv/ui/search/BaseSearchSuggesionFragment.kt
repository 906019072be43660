/*
 * Base for a search screen that links a text field to a suggestion list backed by
 * GlobalSearchViewModel. Typing runs the TextWatcher, which ignores repeats of lastWord, shows the
 * list, and then either clears it on empty text or calls onTextChange and asks the view model for
 * autocomplete. observeData turns each autoCompleteData emission into SearchSuggesionEntity rows
 * for the adapter. Tapping a suggestion fills the field through autoFillSearchText, runs search
 * and hides the list. viewModel is assigned in onCreate, so it must not be read earlier.
 */
package com.fpt.fpttv.ui.search

import android.content.Context
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.fpt.fpttv.classes.adapter.BasicAdapter
import com.fpt.fpttv.classes.base.BaseFragment
import com.fpt.fpttv.classes.base.RVClickListener
import com.fpt.fpttv.classes.util.extension.adapter
import com.fpt.fpttv.classes.util.extension.getViewModel
import com.fpt.fpttv.classes.util.extension.gone
import com.fpt.fpttv.classes.util.extension.printD
import com.fpt.fpttv.classes.util.extension.visible
import com.fpt.fpttv.classes.viewholder.SearchSuggesionViewHolder
import com.fpt.fpttv.data.model.entity.SearchSuggesionEntity
import kotlinx.android.synthetic.main.layout_search_suggestion.*
import vn.belvelin.truyenhinh.foxy.R

abstract class BaseSearchSuggesionFragment : BaseFragment() {
    /**
     * Holds the last text the watcher acted on. It is stored untrimmed but compared trimmed: with
     * lastWord "abc", typing "abc " trims to "abc", matches, and nothing happens.
     */
    var lastWord = ""
    lateinit var viewModel: GlobalSearchViewModel
    /**
     * Lets the first autocomplete result after initViews fill the list without forcing it visible;
     * initViews resets it to true on every view build.
     */
    var firstInit = true

    abstract fun onTextChange(keyword: String)
    abstract fun onTextEmpty()
    abstract fun search(keyword: String, type: String)
    abstract fun getRvSuggestion(): RecyclerView

    override fun onDestroyView() {
        super.onDestroyView()
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        viewModel = getViewModel(GlobalSearchViewModel::class.java)
    }

    override fun initViews() {
        firstInit = true
        getRvSuggestion().apply {
            layoutManager = LinearLayoutManager(context)
            adapter = BasicAdapter(
                R.layout.rv_item_suggestion,
                SearchSuggesionViewHolder::class,
                getSuggesionItemClick()
            )
        }

        txtSearch.addTextChangedListener(object : TextWatcher{
            override fun afterTextChanged(txt: Editable) {
                // autoFill is true only while autoFillSearchText calls setText, so filling the
                // field from code neither queries again nor reopens the list.
                if (autoFill) return
                if (txt.toString().trim() == lastWord){
                    "same word".printD()
                    return
                }
                lastWord = txt.toString()
                showHideSuggesion(true)
                // Empty text hides the clear icon, drops the current rows, notifies the subclass
                // and sends no autocomplete request.
                if (txt.toString().length == 0 && isActive){
                    imgClear?.gone()
                    getRvSuggestion().adapter<SearchSuggesionEntity>().clearData()
                    onTextEmpty()
                    return
                }
                imgClear?.visible()
                onTextChange(txt.toString())
                // Results come back asynchronously through autoCompleteData, handled in
                // observeData.
                viewModel.getAutoComplete(txt.toString())
            }

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}
        })
        // Only search or done actions with non-empty text start a search and hide the list. Every
        // path returns false, so the keyboard's default action handling still runs.
        txtSearch.setOnEditorActionListener { _, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH || actionId == EditorInfo.IME_ACTION_DONE) {
                if (txtSearch.text.isNullOrEmpty())
                    return@setOnEditorActionListener false
                else
                    search(txtSearch.text.toString(), "")
                showHideSuggesion(false)

            }
            return@setOnEditorActionListener false
        }
        imgClear.setOnClickListener {
            // Clearing the text also runs the watcher, which can take its empty-text branch.
            // onTextEmpty is still called below.
            txtSearch.setText("")
            imgClear.gone()
            txtSearch.showKeyboard()
            onTextEmpty()
        }
    }

    private fun getSuggesionItemClick() = object : RVClickListener<Any> {
        override fun onItemClick(position: Int, item: Any?) {
            (item as? SearchSuggesionEntity)?.let {
                // Suggestions without a title are ignored. Otherwise the text is filled, the
                // search runs with the suggestion's type, and the list closes.
                if (it.title != null) {
                    autoFillSearchText(it.title!!)
                    search(it.title!!, it.type!!)
                    showHideSuggesion(false)
                }
            }
        }

        override fun onItemLongClick(postion: Int, item: Any?) {
            (item as? SearchSuggesionEntity)?.let {

            }
        }

        override fun onSubItemClick(postion: Int, item: Any?, type: Int) {
            (item as? SearchSuggesionEntity)?.let {

            }
        }

        override fun onSubItemClick(postion: Int, bundle: Bundle?, action: Int) {}

        override fun onSecondElementClick(position: Int, item: Any?) {
            (item as? SearchSuggesionEntity)?.let {

            }
        }

        override fun onThirdElementClick(position: Int, item: Any?, type: View) {
            (item as? SearchSuggesionEntity)?.let {

            }
        }

        // Only copies the title into the field for further editing; it starts no search.
        override fun onItemElementClick(postion: Int, item: Any?) {
            (item as? SearchSuggesionEntity)?.let {
                it.title?.let { t ->
                    autoFillSearchText(t)
                }
            }
        }
    }

    /**
     * request focus for the view and show the soft keyboard
     */
    fun View.showKeyboard() {
        requestFocus()
        val imm = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.showSoftInput(this, InputMethodManager.SHOW_IMPLICIT)
    }

    override fun observeData() {
        viewModel.getSearchHistory()
        viewModel.autoCompleteData.observe(this, Observer {
            // The first emission consumes the flag and leaves visibility alone; later emissions
            // show the list.
            if (firstInit) firstInit = false else
                showHideSuggesion(true)
            val keyword = txtSearch.text.toString()
            val data = ArrayList<SearchSuggesionEntity>()

            it.forEach {
                // Each row pairs the suggestion's keyword and type with the text currently typed,
                // and passes false as the fourth argument.
                data.add(SearchSuggesionEntity(it.keyword!!, it.type!!, keyword, false))
            }
            getRvSuggestion().adapter<SearchSuggesionEntity>().setData(data)


        })
    }

    var autoFill: Boolean = false
    fun autoFillSearchText(key: String) {
        autoFill = true
        txtSearch.setText(key)
        // Puts the cursor after the inserted text. imgClear is shown by hand because the watcher
        // returned early.
        txtSearch.setSelection(txtSearch.text.length)
        txtSearch.showKeyboard()
        autoFill = false
        imgClear.visible()
    }

    override fun onUnSelected() {
        // txtSearch can be null once the view is gone; in that case no focus or keyboard work
        // happens.
        txtSearch?.apply {
            txtSearch.clearFocus()
            val imm = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            imm.hideSoftInputFromWindow(windowToken, InputMethodManager.HIDE_IMPLICIT_ONLY)
        }
    }

    /**
     * Open so subclasses can change what showing or hiding the suggestions does.
     */
    open fun showHideSuggesion(show: Boolean) {
        if (show) {
            getRvSuggestion().visible()
        } else {
            getRvSuggestion().gone()
        }
    }
}
