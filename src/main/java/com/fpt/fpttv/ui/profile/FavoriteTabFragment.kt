/*
 * Shows the user's favorite items in a three-column grid with paging, pull-to-refresh and an edit
 * mode for deleting. FavoriteViewModel publishes LiveData that observeData feeds into mAdapter,
 * and scrolling to the end asks the view model for the next page. The mLoadingStarted flag stops
 * further page requests until a page arrives or isLoad reports true. A tap either toggles
 * selection in edit mode or logs an open-detail event and navigates to the detail screen. Deletes
 * go through a confirmation dialog, then update the view model and the adapter, and validate
 * refreshes the empty state.
 */
package com.fpt.fpttv.ui.profile

import android.os.Bundle
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.fpt.fpttv.classes.adapter.SelectAdapter
import com.fpt.fpttv.classes.base.BaseDaggerActivity
import com.fpt.fpttv.classes.base.RVClickListener
import com.fpt.fpttv.classes.base.sendLog
import com.fpt.fpttv.classes.log.LogCenter
import com.fpt.fpttv.classes.util.extension.gone
import com.fpt.fpttv.classes.util.extension.getViewModel
import com.fpt.fpttv.classes.util.extension.inflateView
import com.fpt.fpttv.classes.util.extension.navigateTo
import com.fpt.fpttv.classes.util.extension.visible
import com.fpt.fpttv.classes.view.CustomSnackbar
import com.fpt.fpttv.classes.viewholder.FavoriteItemViewHolder
import com.fpt.fpttv.data.model.profile.FavoriteItem
import kotlinx.android.synthetic.main.fragment_favorite_tab_layout.*
import com.fpt.fpttv.classes.util.extension.showAlertDialog
import vn.belvelin.truyenhinh.foxy.R

/**
 * Extends BaseEditListFragment, supplying the option group, the edit icon, the adapter and the
 * delete dialog that the base edit-list logic works with.
 */
class FavoriteTabFragment : BaseEditListFragment() {

    private lateinit var viewModel: FavoriteViewModel

    /**
     * Guards against duplicate load-more calls; set when the end of the list is reached and
     * cleared when a page arrives or isLoad emits true.
     */
    private var mLoadingStarted = false

    /**
     * Both getters read the synthetic layout views, so they only resolve once the view has been
     * inflated.
     */
    override val absGroupOption: View get() = groupOption
    override val absImgEdit: ImageView get() = imgEdit

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Assigned here because every other method in this fragment reads viewModel.
        viewModel = getViewModel(FavoriteViewModel::class.java, null)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Anchors the snackbar to the container, so this requires a non-null container.
        customSnackBar = CustomSnackbar.make(container!!, 0)
        return inflateView(R.layout.fragment_favorite_tab_layout, container)
    }

    override fun initViews() {
        super.initViews()
        imgEmpty.setImageResource(2131231212)
        tvMesEmpty.text = getString(R.string.no_favorite_content_yet)
        tvTitleTop.text = getString(R.string.favorite_tab_favorite_title)

        // Of the listener's callbacks, only onItemClick does anything; the rest are empty.
        mAdapter =
            SelectAdapter(
                R.layout.rv_simple_image_item_layout,
                FavoriteItemViewHolder::class,
                object : RVClickListener<Any> {
                    override fun onThirdElementClick(
                        position: Int,
                        item: Any?,
                        itemView: View
                    ) {
                    }

                    override fun onSubItemClick(position: Int, item: Any?, subPosition: Int) {}
                    override fun onSubItemClick(position: Int, bundle: Bundle?, subPosition: Int) {}
                    override fun onItemElementClick(position: Int, item: Any?) {}
                    override fun onItemLongClick(position: Int, item: Any?) {}
                    override fun onSecondElementClick(position: Int, item: Any?) {}
                    override fun onItemClick(position: Int, item: Any?) {
                        if (item is FavoriteItem) {
                            // In edit mode a tap toggles the item's selection instead of opening
                            // it.
                            if (mAdapter?.isEditMode == true)
                                changeSelect(position, item)
                            else {
                                val id = item.menu_id
                                val objectId = item.id
                                val title = item.title
                                val category = item.category
                                LogCenter.createLogOpenDetail().apply {
                                    appId = id
                                    screen = "FavouriteDetail"
                                    event = "EnterMovieDetail"
                                    itemId = objectId
                                    itemName = title
                                    folder = category

                                }.sendLog()

                                // The detail screen gets the menu id, the item id and the name of
                                // the screen it was opened from.
                                val bundle = Bundle().apply {
                                    putString("MENU_ID", id)
                                    putString("DATA", objectId)
                                    putString("PREVIOUS_SCREEN", "Favourite")
                                }
                                navigateTo("DETAIL_SCREEN", bundle)
                            }
                        }
                    }
                })
        rvFavorite.run {
            // GridLayoutManager is a subclass of LinearLayoutManager, which is why the cast in
            // onScrolled succeeds.
            layoutManager = GridLayoutManager(rvFavorite.context, 3)
            adapter = mAdapter
            addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                    // Load the next page once the end of the list becomes visible
                    if (dy > 0) {
                        rvFavorite ?: return
                        val totalItemCount = rvFavorite.layoutManager?.itemCount
                        val visibleItemCount = rvFavorite.layoutManager?.childCount
                        val firstVisibleItemPosition =
                            (rvFavorite.layoutManager as LinearLayoutManager).findFirstVisibleItemPosition()
                        // With 9 children, the first visible at position 21 and 30 items in total,
                        // 9 + 21 >= 30 fires one request, and mLoadingStarted blocks repeats until
                        // it is cleared.
                        if (visibleItemCount != null && totalItemCount != null &&
                            !mLoadingStarted &&
                            visibleItemCount + firstVisibleItemPosition >= totalItemCount
                        ) {
                            mLoadingStarted = true
                            // Passes the current edit mode so the next page can match the list's
                            // state.
                            viewModel.loadMoreFavorite(mEditMode)
                        }
                    }
                }
            })
        }
        getData()

        swiperefreshFavorite.setOnRefreshListener(object : SwipeRefreshLayout.OnRefreshListener {
            override fun onRefresh() {
                getData()
            }
        })
    }

    /**
     * Reloads the first page in the current edit mode; results arrive through the listFavorite
     * observer.
     */
    fun getData() {
        viewModel.getListFavorite(mEditMode)

        // Hides the refresh spinner after 1000 ms even if no data has come back.
        Handler().postDelayed(
            {
                swiperefreshFavorite?.isRefreshing = false
            }, 1000
        )
    }

    override fun showConfirmDialog(deleteAll: Boolean) {
        // Delete-all empties the adapter locally right after asking the view model to delete,
        // without waiting for a reply.
        if (deleteAll) {
            showAlertDialog(
                activity!!,
                true,
                R.string.dialog_delete_all_title,
                R.string.button_yes,
                R.string.button_no,
                {
                    sendLogDeleteItems(deleteAll, "favorite")
                    viewModel.deleteAllFavorite()
                    changeEditMode(false)
                    updateCountTitle()
                    mAdapter?.clearData()
                    validate()
                }
            )
        } else {
            showAlertDialog(
                activity!!,
                true,
                R.string.dialog_delete_movie_title,
                R.string.button_yes,
                R.string.button_no,
                {
                    // Reads the selection before deleteSelectedItem removes those rows from the
                    // adapter.
                    val listEditDeleteFavorite = mAdapter?.selectedList
                    sendLogDeleteItems(deleteAll, "favorite")
                    // The selection is cast to ArrayList<FavoriteItem>, the type deleteFavorite
                    // takes.
                    viewModel.deleteFavorite(listEditDeleteFavorite!! as ArrayList<FavoriteItem>)
                    mAdapter?.deleteSelectedItem()
                    // Runs after the local removal so the edit icon and the empty views reflect
                    // the remaining count.
                    validate()
                    changeEditMode(false)
                    updateCountTitle()
                }
            )
        }
    }

    /**
     * Enables the edit icon when the adapter has items; at zero it dims the icon to half alpha,
     * disables it and shows the empty image and message.
     */
    fun validate() {
        mAdapter?.apply {
            if (itemCount != 0) {
                imgEdit.run {
                    alpha = 1f
                    isEnabled = true
                }
                imgEmpty.gone()
                tvMesEmpty.gone()
            } else {
                imgEdit.run {
                    alpha = 0.5f
                    isEnabled = false
                }
                imgEmpty.visible()
                tvMesEmpty.visible()
            }
        }
    }

    override fun observeData() {

        // Each emission replaces the whole adapter list, and a null emission is ignored.
        viewModel.listFavorite.observe(this, Observer {
            it ?: return@Observer
            mAdapter?.setData(it)
            validate()
            updateCountTitle()
            // Stops the pull-to-refresh spinner as soon as data arrives, before the delayed reset
            // in getData.
            swiperefreshFavorite.isRefreshing = false
        })

        viewModel.listFavoriteLoadMore.observe(this, Observer {
            mAdapter?.run {
                // While the list is in edit mode, each appended item gets editMode 2 before being
                // added; otherwise items are added as delivered.
                if (mEditMode){
                    for (element in it!!){
                        element.editMode=2
                    }
                }
                addMoreData(it!!)
            }
            // Clears the guard so the next scroll to the end can request another page.
            mLoadingStarted = false
        })

        // Single and bulk deletes show the same snackbar message, built from the remove-from-list
        // template filled with the favorite label.
        viewModel.deleteStatus.observe(this, Observer {
            if (it) {
                val message = String.format(getString(R.string.toast_remove_from_list),getString(R.string.favorite))
                customSnackBar?.apply {
                    setText(message)
                    show()
                }
            }
        })

        viewModel.deleteAllStatus.observe(this, Observer {
            if (it) {
                val message = String.format(getString(R.string.toast_remove_from_list),getString(R.string.favorite))
                customSnackBar?.apply {
                    setText(message)
                    show()
                }
            }
        })

        // Only a true value clears the paging guard; false leaves it as it is.
        viewModel.isLoad.observe(this, Observer {
            if (it) {
                mLoadingStarted = false
            }
        })
    }
}
