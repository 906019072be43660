/*
 * Runs a search screen for IPTV channels and broadcast schedules, built on a view model that holds
 * the result lists. Typing in the search box asks the view model for auto-complete keywords.
 * Pressing search or done on the keyboard, or tapping a suggestion, starts a full search and a
 * channel filter. Observers on the view model's lists and its isEmptyResult flag switch between
 * the suggestion list, the results and the empty message. Tapping a result posts it back to the
 * view model as the selection, resets the search lists and removes the fragment.
 */
package com.fpt.fpttv.ui.iptv

import android.content.Context
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.TextView

import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.fpt.fpttv.classes.adapter.BasicAdapter
import com.fpt.fpttv.classes.base.BaseFragment
import com.fpt.fpttv.classes.base.BaseViewModelFactory
import com.fpt.fpttv.classes.base.BindableAdapter
import com.fpt.fpttv.classes.base.RVClickListener
import com.fpt.fpttv.classes.util.extension.getViewModel
import com.fpt.fpttv.classes.layoutmanager.MyLinearLayoutManager
import com.fpt.fpttv.classes.util.extension.e
import com.fpt.fpttv.classes.util.extension.gone
import com.fpt.fpttv.classes.util.extension.inflateView
import com.fpt.fpttv.classes.util.extension.remove
import com.fpt.fpttv.classes.util.extension.visible
import com.fpt.fpttv.classes.viewholder.IPTVChannelViewHolder
import com.fpt.fpttv.classes.viewholder.IPTVSuggesionViewHolder
import com.fpt.fpttv.data.model.entity.AutoCompleteEntity
import com.fpt.fpttv.data.model.entity.IPTVChannelEntity
import com.fpt.fpttv.data.model.entity.IPTVScheduleEntity

import kotlinx.android.synthetic.main.search_iptv_channels_fragment.*

import vn.belvelin.truyenhinh.foxy.R

/**
 * initViews sets up listeners and adapters, observeData binds to the view model, and onCreateView
 * must assign tvViewModel before either runs.
 */
class SearchIPTVChannels : BaseFragment() {

    /**
     * Set in onCreateView and read by every listener and observer, so touching it before then
     * throws.
     */
    lateinit var tvViewModel: IPTVViewModelv3
    /**
     * Holds the last text the watcher handled, to skip repeat requests. It is not updated while
     * autoFill is set.
     */
    var lastWord: String = ""
    /**
     * Set to true only while a suggestion's keyword is written into the box, so the text watcher
     * does not ask for auto-complete on that text.
     */
    var autoFill: Boolean = false

    /**
     * Empties the three adapters and the two result headers. The view model's lists are left
     * unchanged. The setText("") call runs the text watcher again, which returns early because the
     * text then matches lastWord.
     */
    private fun clearSearch() {
        txtSearch.setText("")
        imgClear.gone()
        (rv_searchKey.adapter as BindableAdapter<IPTVChannelEntity>).clearData()
        (rv_searchTimeShiftKey.adapter as BindableAdapter<IPTVScheduleEntity>).clearData()
        (rvIPTVSuggestion.adapter as BindableAdapter<AutoCompleteEntity>).clearData()
        tvSearchChannelKey.text = ""
        tvSearchTimeShiftKey.text = ""
    }

    override fun initViews() {
        tvTitleTop.text = getString(R.string.search)
        tvEmptyList.text = getString(R.string.search_empty_iptv)
        // Hides the keyboard and posts empty lists before removing the fragment, so a later visit
        // starts with nothing shown.
        btnBack.setOnClickListener {
            txtSearch.hideKeyboard()
            resetData()
            remove(this)
        }
        imgClear.setOnClickListener { clearSearch() }
        resultEmpty.gone()
        txtSearch.setOnEditorActionListener(object :
            TextView.OnEditorActionListener {
            // The text is read from txtSearch itself, not from v. Blank text does nothing.
            override fun onEditorAction(v: TextView?, actionId: Int, event: KeyEvent?): Boolean {
                // isDataReset is cleared before filtering so that an empty outcome shows the empty
                // message instead of staying hidden as it does after a reset.
                if (actionId == EditorInfo.IME_ACTION_DONE || actionId == EditorInfo.IME_ACTION_SEARCH) {
                    if (!txtSearch.text.isBlank()) {

                        tvViewModel.run { async { search(txtSearch.text.toString()) } }
                        tvViewModel.isDataReset = false
                        tvViewModel.filterChannelList(txtSearch.text.toString())
                        txtSearch.hideKeyboard()
                        rvIPTVSuggestion.gone()
                    }
                }
                // Returning false leaves the keyboard action unconsumed, so the default handling
                // for it still runs.
                return false
            }
        })
        txtSearch.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(txt: Editable) {
                // Text was filled in from a suggestion, no auto-complete needed
                if(autoFill){
                    return
                }
                // The trimmed text is compared to the untrimmed lastWord. Typing "abc" stores
                // "abc". Adding a space gives "abc ", which trims to "abc", matches, and sends no
                // new request.
                if (txt.toString().trim() == lastWord) {
                    "same word".e()
                    return
                }
                lastWord = txt.toString()
                rvIPTVSuggestion.visible()
                // When the text becomes empty while the fragment is active, the results are
                // cleared instead of asking for auto-complete on an empty word.
                if (txt.toString().isEmpty() && isActive) {
                    imgClear?.gone()
                    clearSearch()
                    return
                }
                imgClear?.visible()

                // Results arrive through listAutoComplete, which the observer in observeData turns
                // into the suggestion list.
                tvViewModel.run { async { getAutoComplete(txtSearch.text.toString()) } }
            }

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
            }
        })

        // Channel results scroll sideways in one row.
        rv_searchKey.layoutManager =
            MyLinearLayoutManager(
                rv_searchKey.context,
                RecyclerView.HORIZONTAL,
                false
            )
        rv_searchKey.adapter =
            BasicAdapter(R.layout.detail_iptv_channel, IPTVChannelViewHolder::class,
                object : RVClickListener<Any> {
                    // The item is cast to a nullable entity, so a null item is posted as null.
                    // resetData runs before the fragment removes itself.
                    override fun onItemClick(position: Int, item: Any?) {
                        val iptvChannel = item as IPTVChannelEntity?
                        tvViewModel.selectedChannel.postValue(iptvChannel)
                        resetData()
                        this@SearchIPTVChannels.remove(this@SearchIPTVChannels)
                    }

                    override fun onItemLongClick(position: Int, item: Any?) {
                    }

                    override fun onItemElementClick(position: Int, item: Any?) {
                    }
                }
            )

        rv_searchTimeShiftKey.layoutManager =
            MyLinearLayoutManager(
                rv_searchTimeShiftKey.context,
                RecyclerView.VERTICAL,
                false
            )
        rv_searchTimeShiftKey.adapter =
            BasicAdapter(R.layout.detail_schedule_iptv_search, IPTVScheduleViewHolder::class,
                object : RVClickListener<Any> {
                    // Same flow as a channel tap, but the selection goes to selectedSchedule.
                    override fun onItemClick(position: Int, item: Any?) {
                        val iptvSchedule = item as IPTVScheduleEntity?
                        tvViewModel.selectedSchedule.postValue(iptvSchedule)
                        resetData()
                        this@SearchIPTVChannels.remove(this@SearchIPTVChannels)
                    }

                    override fun onItemLongClick(position: Int, item: Any?) {
                    }

                    override fun onItemElementClick(position: Int, item: Any?) {
                    }
                }
            )
        // Suggestions use a plain vertical list under the search box.
        rvIPTVSuggestion.layoutManager = LinearLayoutManager(rvIPTVSuggestion.context)
        rvIPTVSuggestion.adapter =
            BasicAdapter(R.layout.rv_item_suggestion, IPTVSuggesionViewHolder::class,
                object : RVClickListener<Any> {
                    // Fills the box with the keyword, puts the cursor at its end, then runs the
                    // same search and filter as the keyboard search action.
                    override fun onItemClick(position: Int, item: Any?) {
                        val entity = (item as AutoCompleteEntity?) ?: return
                        // setText calls the text watcher before returning, so the flag must be set
                        // first and cleared after.
                        autoFill = true
                        txtSearch.setText(entity.keyword)
                        txtSearch.setSelection(txtSearch.text.length)
                        txtSearch.showKeyboard()
                        // Clearing the flag here means later typing triggers auto-complete again.
                        // lastWord still holds the text from before the fill.
                        autoFill = false

                        imgClear.visible()
                        tvViewModel.run { async { search(entity.keyword) } }

                        tvViewModel.isDataReset = false
                        tvViewModel.filterChannelList(entity.keyword)

                    }

                    override fun onItemLongClick(position: Int, item: Any?) {
                    }

                    // Unlike a row tap, autoFill stays false here. The watcher therefore sees the
                    // keyword and requests fresh auto-complete, and no search is started.
                    override fun onItemElementClick(position: Int, item: Any?) {
                        val entity = (item as AutoCompleteEntity?) ?: return
                        txtSearch.setText(entity.keyword)
                        rvIPTVSuggestion.gone()
                    }
                }
            )
    }

    /**
     * All four observers use viewLifecycleOwner, so they stop when the view is destroyed. Posting
     * empty lists in resetData comes back through the first two observers as empty results.
     */
    override fun observeData() {
        // For three channels the header reads "Kênh (3 kết quả)". Any result also hides the
        // suggestion list.
        tvViewModel.channelsListOnSearch.observe(viewLifecycleOwner, Observer {
            if (it.isNotEmpty()) {

                groupChannelSearch.visible()
                // Posting false here drives the isEmptyResult observer to show the results
                // container.
                tvViewModel.isEmptyResult.postValue(false)
                (rv_searchKey.adapter as BindableAdapter<IPTVChannelEntity>).setData(
                    it
                )
                tvSearchChannelKey.text =
                    "Kênh (${it.size} kết quả)"
                if (rvIPTVSuggestion.visibility == View.VISIBLE) {
                    rvIPTVSuggestion.gone()
                }
            } else {
                tvViewModel.isEmptyResult.postValue(true)
                groupChannelSearch.gone()
            }
        })
        // Schedule results get the same handling as channels under their own header.
        tvViewModel.scheduleListOnSearch.observe(viewLifecycleOwner, Observer {
            if (it.isNotEmpty()) {
                tvViewModel.isEmptyResult.postValue(false)
                (rv_searchTimeShiftKey.adapter as BindableAdapter<IPTVScheduleEntity>).setData(
                    it
                )
                tvSearchTimeShiftKey.text =
                    "Lịch phát sóng (${it.size} kết quả)"
                if (rvIPTVSuggestion.visibility == View.VISIBLE) {
                    rvIPTVSuggestion.gone()
                }
            } else {
                // Reports empty only when the channel adapter is also empty, so schedules
                // returning nothing does not hide channel results already shown.
                if ((((rv_searchKey.adapter as BindableAdapter<IPTVChannelEntity>).getListData()).isEmpty())) {
                    tvViewModel.isEmptyResult.postValue(true)
                }
            }
        })
        // Controls only the results container and the empty message. Each group's own visibility
        // is handled by the list observers.
        tvViewModel.isEmptyResult.observe(viewLifecycleOwner, Observer {
            if (it as Boolean) {
                searchResultContainer.gone()
                // After resetData sets isDataReset, empty lists hide the results but leave the
                // empty message hidden.
                if (!tvViewModel.isDataReset) {
                    resultEmpty.visible()
                }
            } else {
                resultEmpty.gone()
                searchResultContainer.visible()


            }
        })

        // A null value is ignored. Any non-null list, even an empty one, hides the empty message.
        tvViewModel.listAutoComplete.observe(viewLifecycleOwner, Observer {
            if (it != null) {
                // Suggestions are shown only while the box holds text, so a late reply after
                // clearing does not bring the list back.
                if (txtSearch.text.toString().isNotBlank()) {
                    rvIPTVSuggestion.visible()
                    (rvIPTVSuggestion.adapter as BindableAdapter<AutoCompleteEntity>).setData(
                        it
                    )
                }
                resultEmpty.gone()
            }
        })
    }

    override fun onSelected() {
        txtSearch.showKeyboard()
    }

    /**
     * Takes focus first, because the input method only opens the soft keyboard for a view that has
     * focus.
     */
    fun View.showKeyboard() {
        requestFocus()
        val imm = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.showSoftInput(this, InputMethodManager.SHOW_IMPLICIT)
    }

    /**
     * Clears the search lists before the base class handles the back press.
     */
    override fun onBackPressed(): Boolean {
        resetData()
        return super.onBackPressed()
    }

    /**
     * Uses postValue, so the observers receive the empty lists on a later main-thread pass, not at
     * once. isDataReset is set at once, before they run.
     */
    fun resetData() {
        tvViewModel.channelsListOnSearch.postValue(arrayListOf<IPTVChannelEntity>())
        tvViewModel.scheduleListOnSearch.postValue(arrayListOf<IPTVScheduleEntity>())
        tvViewModel.listAutoComplete.postValue(arrayListOf())
        tvViewModel.isDataReset = true
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // The view model is requested through the hosting activity with a factory that builds
        // IPTVViewModelv3. The selections posted on item click are written to this same object.
        tvViewModel = activity!!.getViewModel(IPTVViewModelv3::class.java, BaseViewModelFactory { IPTVViewModelv3() })

        return inflateView(R.layout.search_iptv_channels_fragment, container)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
