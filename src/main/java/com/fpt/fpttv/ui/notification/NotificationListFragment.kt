package com.fpt.fpttv.ui.notification

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import com.fpt.fpttv.auth.AuthenticationManager
import com.fpt.fpttv.classes.adapter.SelectAdapter
import com.fpt.fpttv.classes.application.AppApplication
import com.fpt.fpttv.classes.base.RVClickListener
import com.fpt.fpttv.classes.log.LogCenter
import com.fpt.fpttv.classes.util.extension.gone
import com.fpt.fpttv.classes.util.extension.navigateTo
import com.fpt.fpttv.classes.util.extension.getViewModel
import com.fpt.fpttv.classes.util.extension.inflateView
import com.fpt.fpttv.classes.util.extension.print
import com.fpt.fpttv.classes.base.sendLog
import com.fpt.fpttv.classes.util.extension.showAlertDialog
import com.fpt.fpttv.classes.util.extension.toJson
import com.fpt.fpttv.classes.util.extension.toast
import com.fpt.fpttv.classes.util.extension.visible
import com.fpt.fpttv.classes.viewholder.NotificationItemViewHolder
import com.fpt.fpttv.ui.main.GlobalStageViewModel
import com.fpt.fpttv.ui.main.MainScreenActivity
import com.fpt.fpttv.ui.notification.model.NotificationItem
import com.fpt.fpttv.ui.profile.BaseEditListFragment
import kotlinx.android.synthetic.main.fragment_notification_list.*
import vn.belvelin.truyenhinh.foxy.R

class NotificationListFragment : BaseEditListFragment() {
    override val absGroupOption: View
        get() = groupOption

    override val absImgEdit: ImageView
        get() = imgEdit

    private lateinit var viewModel: NotificationViewModel

    private lateinit var globalStageVM: GlobalStageViewModel

    fun getData() {
        viewModel.getNotificationList()
    }

    override fun showConfirmDialog(isDeleteAll: Boolean) {
        if (isDeleteAll) {
            activity!!.showAlertDialog(true, R.string.dialog_delete_all_title, R.string.dialog_agree, R.string.dialog_cancel, {
                viewModel.deleteAllNotification()
                sendLogDeleteItems(isDeleteAll, "Notification")
                changeEditMode(false)
                updateCountTitle()
                // Clearing comes before validate so that it sees zero items and shows the empty
                // state.
                mAdapter.clearData()
                validate()
            })
        } else {
            activity!!.showAlertDialog(true, R.string.dialog_delete_notification_title, R.string.dialog_agree, R.string.dialog_cancel, {
                // The ids are taken before deleteSelectedItem, which removes the selected rows.
                // The cast throws if any selected item is not a NotificationItem.
                val listId = mAdapter.getSelectedList().map {
                    (it as NotificationItem).id
                }
                sendLogDeleteItems(isDeleteAll, "Notification")
                viewModel.deleteNotification(listId)
                mAdapter.deleteSelectedItem()
                validate()
                changeEditMode(false)
                updateCountTitle()
            })
        }
    }

    private var mLoadingStarted: Boolean = false

    override fun initViews() {
        super.initViews()
        imgEdit.visible()


        tvTitleTop.text = getString(R.string.notification_title)

        mAdapter = SelectAdapter(
            R.layout.rv_item_notification_layout,
            NotificationItemViewHolder::class,
            object : RVClickListener<Any> {
                override fun onSubItemClick(subItemPosition: Int, item: Bundle?, position: Int) {
                }

                override fun onThirdElementClick(
                    subItemPosition: Int,
                    item: Any?,
                    itemView: View
                ) {
                }

                override fun onSecondElementClick(subItemPosition: Int, item: Any?) {
                }

                override fun onSubItemClick(subItemPosition: Int, item: Any?, position: Int) {
                }

                override fun onItemElementClick(position: Int, item: Any?) {
                }

                override fun onItemClick(position: Int, item: Any?) {
                    item?.let {
                        if (it is NotificationItem) {
                            // In edit mode a tap toggles selection and nothing is marked read or
                            // opened.
                            if (mAdapter.isEditMode)
                                changeSelect(position, it)
                            else {
                                // Every type, unknown ones included, is marked read before
                                // dispatch.
                                viewModel.markReadNotification(listOf(it.id))
                                when (it.message_type) {
                                    // Forced sign-out, the content is shown as the message
                                    "2" -> {
                                        AuthenticationManager.INSTANCE.signOut(true, it.content)
                                    }
                                    "3" -> {
                                        handleDeepLink(it.content)
                                    }
                                    "4" -> {
                                        handleDeepLink(it.content)
                                    }
                                    "1",
                                    "6" -> {
                                        val data = LogCenter.createProfileLog()
                                        data.logId = "8"
                                        data.screen = "Notification"
                                        data.event = "EnterPage"
                                        sendLog(data)
                                        var bundle = Bundle()
                                        // The detail screen gets the whole item serialized as JSON
                                        // under "DATA".
                                        bundle.putString("DATA", item.toJson())
                                        navigateTo("NOTIFICATION_DETAIL_SCREEN", bundle)
                                    }
                                    else -> {
                                        "Noti message_type: ${it.message_type}".print()
                                    }
                                }
                            }
                        }
                    }
                }

                override fun onItemLongClick(position: Int, item: Any?) {

                }

            }
        )

        rvNotification.adapter = mAdapter

        (rvNotification.itemAnimator as SimpleItemAnimator).apply {
            // Without this, notifyItemChanged on selection or read-state changes cross-fades the
            // row and it flickers. The cast throws if the animator is not a SimpleItemAnimator.
            supportsChangeAnimations = false
        }

        updateCountTitle()

        rvNotification.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                // Only downward scrolls can reach the end, so upward ones skip the check.
                if (dy > 0)
                    rvNotification?.let {
                            val visibleItemCount: Int? =
                                rvNotification?.layoutManager?.itemCount
                            val pastVisibleItems: Int? =
                                rvNotification?.layoutManager?.childCount
                            val firstVisibleItem: Int =
                                (rvNotification.layoutManager as LinearLayoutManager).findFirstVisibleItemPosition()
                            // The names are swapped: visibleItemCount holds the adapter's total
                            // and pastVisibleItems holds the attached child count. With 20 items,
                            // first visible 14 and 6 children, 14 + 6 >= 20 triggers a load.
                            if (pastVisibleItems != null && visibleItemCount != null && !mLoadingStarted) {
                                if (pastVisibleItems + firstVisibleItem >= visibleItemCount) {
                                    // Blocks repeat loads while scrolling continues. It is cleared
                                    // only when listLoadMore emits, so no further page is
                                    // requested until one arrives.
                                    mLoadingStarted = true
                                    viewModel.loadMore(mEditMode)
                                }
                            }
                    }
            }
        })
    }

    fun handleDeepLink(deepLink: String) {
        // The marker may appear anywhere in the string, not only at the start. Anything without it
        // shows a toast and opens nothing.
        if (deepLink.contains("ftv://")) {
            startActivity(
                Intent(AppApplication.INSTANCE, MainScreenActivity::class.java).apply {
                    data = Uri.parse(deepLink)
                }
            )
        }
        else {
            toast("Wrong deep link format $deepLink")
        }
    }

    override fun observeData() {
        viewModel.apply {
            // A null list is ignored and leaves the current rows as they are.
            listNotification.observe(this@NotificationListFragment, Observer { it?.let { data ->
                mAdapter.setData(data)
                validate()
            } })

            listLoadMore.observe(this@NotificationListFragment, Observer {
                mAdapter.addMoreData(it)
                mLoadingStarted = false
            })
        }

        // Any screen sharing the activity's GlobalStageViewModel can force this list to reload.
        globalStageVM.stageUpdateListNoti.observe(this, Observer {
            getData()
        })

        // Loading starts after all observers are attached, so the first result is not missed.
        getData()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        viewModel = getViewModel(NotificationViewModel::class.java)
        // Taken from the activity so its state is shared with other fragments; activity!! throws
        // if the fragment is detached.
        globalStageVM = activity!!.getViewModel(GlobalStageViewModel::class.java)

        val data = LogCenter.createProfileLog()
        data.logId = "8"
        data.screen = "Notification"
        data.event = "EnterPage"
        sendLog(data)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflateView(R.layout.fragment_notification_list, container)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    fun validate() {
        // An empty list disables the edit icon and dims it to half opacity, so edit mode cannot be
        // entered with nothing to select.
        if (mAdapter.itemCount != 0) {
            imgEdit.alpha = 1F
            imgEdit.isEnabled = true
            imgEmpty.gone()
            tvMesEmpty.gone()
        }
        else {
            imgEdit.isEnabled = false
            imgEdit.alpha = 0.5F
            imgEmpty.visible()
            tvMesEmpty.visible()
        }
    }
}
