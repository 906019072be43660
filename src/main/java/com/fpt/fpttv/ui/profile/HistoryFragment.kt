/*
 * Shows viewing history as a sectioned list, adding one section for each history emission from the
 * view model, with an edit mode for selecting items to delete. initViews builds a fresh adapter
 * and requests data. The history observer in observeData then turns each MenuFollow into a
 * FollowSection wired to a HistorySectionEvent. That event handler reads back the shared
 * listMenuSection, sectionAdapter and mEditMode. Edit mode is a fragment flag copied onto every
 * item's editMode field, and the delete button's label counts the selected items across all
 * sections. Pull-to-refresh and a delete status both rebuild the adapter and reload.
 */
package com.fpt.fpttv.ui.profile

import android.os.Bundle
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.fpt.fpttv.classes.base.BaseFragment
import com.fpt.fpttv.classes.util.extension.getViewModel
import com.fpt.fpttv.classes.util.extension.gone
import com.fpt.fpttv.classes.util.extension.inflateView
import com.fpt.fpttv.classes.util.extension.navigateTo
import com.fpt.fpttv.classes.util.extension.remove
import com.fpt.fpttv.classes.util.extension.visible
import com.fpt.fpttv.data.model.profile.FollowItem
import io.github.luizgrp.sectionedrecyclerviewadapter.SectionedRecyclerViewAdapter
import java.util.UUID
import unnamed.HistoryFragmentClickListener
import vn.belvelin.truyenhinh.foxy.R

class HistoryFragment : BaseFragment() {
    /**
     * Recreated by initAdapter on every load or refresh; HistorySectionEvent maps section-local
     * positions through it.
     */
    lateinit var sectionAdapter: SectionedRecyclerViewAdapter
    /**
     * Sections in the order they were added; each section's sectionIndex is its index here, so
     * this list is only appended to or replaced whole.
     */
    lateinit var listMenuSection: ArrayList<FollowSection>
    lateinit var viewModel: FavoriteViewModel
    /**
     * Read by HistorySectionEvent to decide whether a tap toggles selection or opens the detail
     * screen.
     */
    var mEditMode = false

    var deleteList = arrayListOf<FollowItem>()


    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflateView(R.layout.fragment_history, container)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        viewModel = getViewModel(FavoriteViewModel::class.java, null)
    }

    /**
     * Replaces the adapter and section list, dropping all loaded pages, so the following getData
     * starts from empty; the delete label falls back to its zero-count text.
     */
    fun initAdapter() {
        sectionAdapter = SectionedRecyclerViewAdapter()
        listMenuSection = arrayListOf()

        val rvHistory = requireView().findViewById<RecyclerView>(R.id.rvHistory)
        rvHistory.layoutManager = LinearLayoutManager(context)
        rvHistory.adapter = sectionAdapter

        updateCountTitle()
    }

    override fun initViews() {
        val tvTitleTop = requireView().findViewById<TextView>(R.id.tvTitleTop)
        tvTitleTop.text = getString(R.string.menu_history)

        val imgEdit = requireView().findViewById<ImageView>(R.id.imgEdit)
        imgEdit.visible()
        imgEdit.setOnClickListener {
            mEditMode = !mEditMode
            changeEditMode(mEditMode)
        }

        val btnBack = requireView().findViewById<ImageView>(R.id.btnBack)
        // Back first leaves edit mode; only outside edit mode does it remove the fragment.
        btnBack.setOnClickListener {
            if (mEditMode) {
                mEditMode = false
                changeEditMode(mEditMode)
            } else {
                remove(this@HistoryFragment)
            }
        }

        // The adapter must exist before getData, because history emissions add sections to
        // sectionAdapter and listMenuSection.
        initAdapter()
        getData()

        val btnAll = requireView().findViewById<Button>(R.id.btnAll)
        btnAll.setOnClickListener(HistoryFragmentClickListener(0,this))
        val btnDelete = requireView().findViewById<Button>(R.id.btnDelete)
        btnDelete.setOnClickListener(HistoryFragmentClickListener(1,this))

        val refresh = requireView().findViewById<SwipeRefreshLayout>(R.id.swiperefreshHistory)
        // A refresh discards every loaded section and reloads from the start.
        refresh.setOnRefreshListener {
            initAdapter()
            getData()
        }
    }

    /**
     * Sums the selected items of every section: with 3 and 2 selected the delete button reads the
     * clear title followed by (5), and with none just the title. Uses view? so it does nothing
     * before the view exists.
     */
    fun updateCountTitle() {
        var count = 0
        for (section in listMenuSection) {
            count += section.getSelectedList().size
        }
        view?.findViewById<Button>(R.id.btnDelete)?.let {
            if (count == 0) {
                it.text = getString(R.string.favorite_clear_title)
            } else {
                it.text = "${getString(R.string.favorite_clear_title)} ($count)"
            }
        }
    }

    /**
     * Rewrites every FollowItem's editMode, so entering or leaving edit mode clears any selection.
     * It then redraws the whole list, swaps the edit icon and shows or hides the option group.
     */
    fun changeEditMode(editMode: Boolean) {
        mEditMode = editMode
        // 2 marks an item as editable but unselected, 0 returns it to normal display
        for (section in listMenuSection) {
            for (it in section.dataMenu.listFollow) {
                if (it is FollowItem) {
                    if (editMode) {
                        it.editMode = 2
                    } else {
                        it.editMode = 0
                    }
                }
            }
        }
        sectionAdapter.notifyDataSetChanged()
        val imgEdit = requireView().findViewById<ImageView>(R.id.imgEdit)
        if (mEditMode) imgEdit.setImageResource(R.drawable.menu_clear_check)
        else imgEdit.setImageResource(R.drawable.menu_clear)

        view?.findViewById<View>(R.id.groupFollowOption)?.let {
            if (editMode) {
                it.visible()
            } else {
                it.gone()
            }
            it.invalidate()
        }
        updateCountTitle()
    }

    override fun observeData() {
        // A delete result rebuilds the screen through initViews, which also creates a new adapter
        // and reloads the history.
        viewModel.deleteFollowStatus.observe(this, Observer {
            it.toString()
            initViews()
        })
        viewModel.historyData.observe(this, Observer {
            // Each non-null emission becomes one new section at the end, so its index equals the
            // list size before it is added.
            it?.let {menu->
                val section = FollowSection(menu)
                section.sectionIndex = listMenuSection.size
                section.listener = HistorySectionEvent(this, menu)
                listMenuSection.add(section)
                sectionAdapter.addSection(UUID.randomUUID().toString(), section)

                // The new section's rows are the last ones: with 12 rows in total after adding a
                // 5-row section, rows 7 to 11 are reported as inserted.
                sectionAdapter.notifyItemRangeInserted(
                    sectionAdapter.itemCount - section.sectionItemsTotal, section.sectionItemsTotal)
                // Stops the refresh spinner one second after a section arrives; view? skips this
                // if the view is gone by then.
                Handler().postDelayed({
                    view?.findViewById<SwipeRefreshLayout>(R.id.swiperefreshHistory)?.isRefreshing = false
                }, 1000)

            }
        })
        viewModel.getAllHistoryStatus.observe(this, Observer {
            // A true status stops the spinner at once.
            if (it == true){
                requireView().findViewById<SwipeRefreshLayout>(R.id.swiperefreshHistory).isRefreshing = false
            }
        })
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * Bundles the menu id, the item id and whether to start in full screen, then navigates to
     * DETAIL_SCREEN.
     */
    fun showDetailMovie(menuID: String, id: String, fullScreen: Boolean) {
        val bundle = Bundle()
        bundle.putString("MENU_ID", menuID)
        bundle.putString("DATA", id)
        bundle.putBoolean("FULL_SCREEN", fullScreen)
        navigateTo("DETAIL_SCREEN", bundle)
    }

    /**
     * In edit mode a back press only leaves edit mode and returns false; otherwise it returns
     * true.
     */
    override fun backHandler(): Boolean {
        if (mEditMode) {
            changeEditMode(false)
            return false
        }
        return true
    }


    /**
     * Requests history for the current edit mode; results arrive through historyData in
     * observeData.
     */
    fun getData() {
        viewModel.getHistoryData(mEditMode)
    }
}
