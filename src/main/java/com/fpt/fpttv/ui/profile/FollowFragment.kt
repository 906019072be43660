/*
 * Shows the items a user follows in a two-column grid, loaded through FollowViewModel, with
 * paging, pull-to-refresh, tap-to-open and edit-mode deletion. initViews reads TYPE_ID, builds the
 * adapter and scroll listener, then requests the first page. The observeData observers feed
 * results into mAdapter and refresh the empty state via validate. mLoadingStarted is shared
 * between the scroll listener and the observers, so that only one load-more request runs at a
 * time. A successful delete is reported to followDeleteListener, while the grid is updated locally
 * as soon as the user confirms.
 */
package com.fpt.fpttv.ui.profile

import android.app.Dialog
import android.os.Bundle
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.fpt.fpttv.classes.adapter.SelectAdapter
import com.fpt.fpttv.classes.base.RVClickListener
import com.fpt.fpttv.classes.base.sendLog
import com.fpt.fpttv.classes.util.extension.showAlertDialog
import com.fpt.fpttv.classes.log.LogCenter
import com.fpt.fpttv.classes.util.extension.getViewModel
import com.fpt.fpttv.classes.util.extension.gone
import com.fpt.fpttv.classes.util.extension.inflateView
import com.fpt.fpttv.classes.util.extension.navigateTo
import com.fpt.fpttv.classes.util.extension.visible
import com.fpt.fpttv.classes.viewholder.FavoriteItemViewHolder
import com.fpt.fpttv.data.model.profile.FavoriteItem
import kotlinx.android.synthetic.main.fragment_follow_tab_layout.*
import vn.belvelin.truyenhinh.foxy.R
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

/**
 * Builds on BaseEditListFragment, which supplies mAdapter, mEditMode, changeSelect and
 * changeEditMode, and receives this layout's edit controls through the two overrides below.
 */
class FollowFragment : BaseEditListFragment() {
    /**
     * Paging guard: the scroll listener sets it before calling loadMoreFollow, and the
     * listLoadMore or isLoad observers clear it; while it is set, further scrolling sends no
     * request.
     */
    private var mLoadingStarted = false
    private lateinit var viewModel: FollowViewModel
    /**
     * Filled from the "TYPE_ID" argument in initViews and passed to every view model call; the
     * delete paths parse it with Integer.parseInt, so it must hold a decimal integer there, and
     * the value "256" switches the detail log event.
     */
    var typeID = ""

    /**
     * These views come from synthetic lookup on the inflated layout, so the getters return usable
     * views only between onCreateView and onDestroyView.
     */
    override val absGroupOption: View
        get() = groupOption
    override val absImgEdit: ImageView
        get() = btnEditMode

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Created in onCreate so it already exists when initViews and observeData run against it.
        viewModel = getViewModel(FollowViewModel::class.java, null)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflateView(R.layout.fragment_follow_tab_layout, container)
    }

    override fun observeData() {
        // A full list replaces the adapter contents; null emissions are skipped, otherwise the
        // empty state, title count and refresh spinner are all brought in line with the new data.
        viewModel.listData.observe(this, Observer { data ->
            data?.let {
                mAdapter.setData(it)
                validate()
                updateCountTitle()
                swiperefreshFavorite.isRefreshing = false
            }
        })

        viewModel.listLoadMore.observe(this, Observer { loadMoreData ->
            if (mEditMode) loadMoreData.forEach { i -> i.editMode = 2 }
            mAdapter.addMoreData(loadMoreData)
            mLoadingStarted = false
        })
        // Single and bulk deletes report success the same way; a false result is ignored, and with
        // no listener attached nothing happens.
        viewModel.deleteStatus.observe(this, Observer { result ->
            if (result) followDeleteListener?.onFollowDeleted()
        })
        viewModel.deleteAllStatus.observe(this, Observer { result ->
            if (result) followDeleteListener?.onFollowDeleted()
        })
        // Releases the paging guard even when no page arrives through listLoadMore, so scrolling
        // can request again.
        viewModel.isLoad.observe(this, Observer { result ->
            if (result) mLoadingStarted = false
        })
    }

    /**
     * Asks the view model for the first page. The Handler stops the spinner after 1000 ms whether
     * or not listData has arrived; the ?. skips that if the view is gone by then.
     */
    fun getData() {
        viewModel.getListFollow(typeID, mEditMode)

        Handler().postDelayed({
            swiperefreshFavorite?.isRefreshing = false
        }, 1000)
    }

    override fun initViews() {
        super.initViews()
        // The empty-state image and text are set up front; validate later decides whether they
        // show.
        imgEmpty.setImageResource(R.drawable.img_following_empty)
        tvMesEmpty.text = getString(R.string.no_tracking_content_yet)
        arguments?.run {
            // A missing argument leaves typeID as an empty string.
            typeID = getString("TYPE_ID", "")
        }
        mAdapter = SelectAdapter(R.layout.rv_simple_image_item_horizontal_layout,
            FavoriteItemViewHolder::class, object : RVClickListener<Any?> {
                override fun onItemClick(position: Int, element: Any?) {
                    element?.let { it1 ->
                        if (element is FavoriteItem) {
                            // In edit mode a tap only toggles selection, and the item is cast to
                            // the adapter's SelectItem type for that.
                            if (mAdapter.isEditMode) {
                                changeSelect(position, element as SelectAdapter.SelectItem)
                            } else {
                                var isExpired = false
                                // end_time is read with this day/month/year 24-hour pattern; an
                                // unparseable value yields null and the item counts as not
                                // expired.
                                val sdf = SimpleDateFormat("dd/MM/yyyy HH:mm:ss", Locale.getDefault())
                                val endDate: Date? = try {
                                    sdf.parse(element.end_time)
                                } catch (e: Exception) {
                                    null
                                }
                                val c = Calendar.getInstance().time
                                // Expired only when a parsed end time exists and the current time
                                // is strictly after it.
                                if (endDate != null && c.after(endDate)) { //marked is expired
                                    isExpired = true
                                }

                                if (isExpired) {
                                    val message = getString(R.string.no_events_found_do_you_want_to_delete_from_the_list)
                                    val positiveText = getString(R.string.button_yes)
                                    val negativeText = getString(R.string.dialog_cancel)

                                    // The dialog uses the alert_dialog layout with a transparent
                                    // window and no title; back can cancel it, but touching
                                    // outside cannot.
                                    val dialog = Dialog(activity!!)
                                    dialog.setCancelable(true)
                                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
                                    dialog.window?.setBackgroundDrawableResource(R.color.transparent)

                                    dialog.setContentView(R.layout.alert_dialog)
                                    dialog.setCanceledOnTouchOutside(false)
                                    dialog.findViewById<TextView>(R.id.tvMessage).text = message
                                    val positiveButton = dialog.findViewById<TextView>(R.id.tvPositive)
                                    // Deletes just this item through the view model, then removes
                                    // it from the adapter at the captured position without waiting
                                    // for deleteStatus, and recomputes the empty state.
                                    positiveButton.setOnClickListener {
                                        val listItems = ArrayList<FavoriteItem>().apply {
                                            add(element)
                                        }
                                        val tID = Integer.parseInt(typeID)
                                        viewModel.deleteFollow(listItems, tID)
                                        mAdapter.removeItem(position)
                                        mAdapter.notifyDataSetChanged()
                                        validate()
                                        dialog.dismiss()
                                    }
                                    positiveButton.text = positiveText
                                    // The cancel button in the layout is set up and made visible
                                    // only when a non-empty label exists.
                                    if (negativeText != "") {
                                        dialog.findViewById<TextView>(R.id.tvNegative)?.let { it2 ->
                                            dialog.dismiss()
                                            it2.setOnClickListener {
                                                dialog.dismiss()
                                            }
                                            it2.text = negativeText
                                            it2.visible()
                                        }
                                    }
                                    dialog.show()
                                } else {
                                    // Items that have not expired are logged as an open-detail
                                    // event and then opened in the detail screen.
                                    element.let {
                                        val menuID = it.menu_id
                                        val id = it.id
                                        val title = it.title
                                        val category = it.category

                                        val log = LogCenter.createLogOpenDetail()
                                        log.appId = menuID
                                        log.screen = "FollowDetail"
                                        // typeID "256" logs EnterMovieDetail; every other type
                                        // logs EnterLiveshowDetail and also records the item's
                                        // category as the folder.
                                        log.event = if (typeID == "256") "EnterMovieDetail" else "EnterLiveshowDetail"
                                        log.itemId = id
                                        log.itemName = title
                                        if (typeID == "256")
                                            sendLog(log)
                                        else {
                                            log.folder = category
                                            sendLog(log)
                                        }

                                        // The detail screen gets the menu id and item id, is told
                                        // the user came from "Follow", and is asked to start
                                        // playback.
                                        navigateTo(
                                            "DETAIL_SCREEN",
                                            Bundle().apply {
                                                putString("MENU_ID", menuID)
                                                putString("DATA", id)
                                                putString("PREVIOUS_SCREEN", "Follow")
                                                putBoolean("AUTO_PLAY", true)
                                            }
                                        )
                                    }
                                }
                            }
                        }

                    }
                }

                // Long presses and the element and sub-item callbacks are deliberately no-ops for
                // this list.
                override fun onItemLongClick(position: Int, element: Any?) {

                }

                override fun onItemElementClick(position: Int, element: Any?) {

                }


                override fun onSecondElementClick(position: Int, element: Any?) {

                }

                override fun onThirdElementClick(position: Int, element: Any?, itemView: View) {

                }

                override fun onSubItemClick(position: Int, bundle: Bundle?, rowIndex: Int) {

                }

                override fun onSubItemClick(position: Int, element: Any?, rowIndex: Int) {

                }
            })
        // The scroll listener below casts this to LinearLayoutManager, which works because
        // GridLayoutManager extends it.
        rvFavorite.layoutManager = GridLayoutManager(activity, 2)
        rvFavorite.adapter = mAdapter
        rvFavorite.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                // Only downward scrolls can trigger paging; the null check covers callbacks that
                // arrive after the view is torn down.
                if (dy > 0) {
                    if (rvFavorite == null) return
                    val visibleItemCount = rvFavorite.layoutManager?.childCount
                    val totalItemCount = rvFavorite.layoutManager?.itemCount
                    val pastVisibleItems =
                        (rvFavorite.layoutManager as LinearLayoutManager).findFirstVisibleItemPosition()
                    if (visibleItemCount != null && totalItemCount != null) {
                        // load the next page once the end of the list is reached
                        if (!mLoadingStarted && visibleItemCount + pastVisibleItems >= totalItemCount) {
                            // Example: with 4 attached children, the first visible position at 16
                            // and 20 items in total, 4 + 16 >= 20, so the next page is requested.
                            mLoadingStarted = true
                            viewModel.loadMoreFollow(typeID, mEditMode)
                        }
                    }

                }
            }
        })
        // The first page loads as soon as the views are ready; swipe-to-refresh repeats the same
        // request.
        getData()
        swiperefreshFavorite.setOnRefreshListener {
            getData()
        }
    }

    /**
     * With deleteAll, every followed item of this type is removed; otherwise only the items
     * selected in edit mode are removed. Both paths act only after the user confirms.
     */
    override fun showConfirmDialog(deleteAll: Boolean) {
        if (deleteAll) {
            activity!!.showAlertDialog(true,
                R.string.dialog_delete_all_title,
                R.string.button_yes, R.string.button_no, {
                    // yes button
                    val tID = Integer.parseInt(typeID)
                    // The grid is cleared and edit mode left right away, without waiting for
                    // deleteAllStatus.
                    viewModel.deleteAllFollow(tID)
                    changeEditMode(false)
                    updateCountTitle()
                    sendLogDeleteItems(deleteAll, "follow")
                    mAdapter.clearData()
                    validate()
                }
            )
        } else {
            activity!!.showAlertDialog(true,
                R.string.dialog_delete_movie_title,
                R.string.button_yes, R.string.button_no, {
                    // yes button
                    val listItems = mAdapter.selectedList as ArrayList<FavoriteItem>


                    // The delete is logged before the request, then the selected rows are dropped
                    // locally and edit mode ends.
                    sendLogDeleteItems(deleteAll, "follow")
                    val tID = Integer.parseInt(typeID)
                    viewModel.deleteFollow(listItems, tID)
                    mAdapter.deleteSelectedItem()
                    validate()
                    changeEditMode(false)
                    updateCountTitle()
                })
        }
    }

    /**
     * Ties the edit button and the empty-state views to whether the adapter holds any items: with
     * items, the button is enabled at full opacity and the empty state is hidden; with none, the
     * button is disabled at half opacity and the empty state is shown.
     */
    fun validate() {
        if (mAdapter.itemCount != 0) {
            btnEditMode.let {
                it.isEnabled = true
                it.setAlpha(1.0f)
            }

            imgEmpty.gone()
            tvMesEmpty.gone()
        } else {
            btnEditMode.let {
                it.isEnabled = false
                it.setAlpha(0.5f)
            }
            imgEmpty.visible()
            tvMesEmpty.visible()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()

    }

    /**
     * Set by the host; while it is null, delete success notices are dropped.
     */
    var followDeleteListener: FollowDeleteListener? = null

    /**
     * Called once for each successful single or bulk delete reported by the view model.
     */
    interface FollowDeleteListener {
        fun onFollowDeleted()
    }
}
