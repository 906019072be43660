/*
 * Shows a square dialog that lists boxes, marks the tapped box as the only selected one and passes
 * its MAC address and name to the listener. The base onCreateView calls initView, which works out
 * the side length, binds listData to the adapter and scrolls to the first selected entry; onResume
 * then applies that side to the window. listData is read only once, when the list is bound, so it
 * must be set before the dialog is shown. The listener also hears when the dialog is cancelled.
 */
package com.fpt.fpttv.classes.view

import android.content.Context
import android.content.DialogInterface
import android.content.res.Configuration
import android.graphics.Point
import android.os.Bundle
import android.view.View
import android.view.WindowManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.fpt.fpttv.classes.adapter.BasicAdapter
import com.fpt.fpttv.classes.base.BindableAdapter
import com.fpt.fpttv.classes.base.RVClickListener
import com.fpt.fpttv.classes.util.DeviceInfoUtil
import com.fpt.fpttv.classes.viewholder.DeviceCastViewHolder
import com.fpt.fpttv.data.model.other.BoxInfo
import kotlinx.android.synthetic.main.dialog_list_device.view.*
import vn.belvelin.truyenhinh.foxy.R

/**
 * Class use to display a custom dialog box
 * for user to select a box
 */
class BoxSelectDialog : BaseCustomDialog(R.layout.dialog_list_device) {

    var listData: List<BoxInfo>? = null
    /**
     * Side of the dialog in pixels. It is set in initView and read in onResume, which runs later.
     */
    var widthDialog: Int = 0
    var onSelectBoxListener: OnSelectBoxListener? = null
    var boxList: RecyclerView? = null

    /**
     * Function use to define logic and implement layout view
     *
     */
    override fun initView(view: View) {
        //Size the dialog to 80% of the screen width in portrait, of the screen height otherwise
        val size = Point()
        DeviceInfoUtil.display.getSize(size)
        val width: Int = size.x
        val height: Int = size.y
        // Integer math truncates: a 1080 by 1920 portrait screen gives 1080 * 80 / 100 = 864.
        widthDialog =
            if (resources.configuration.orientation == Configuration.ORIENTATION_PORTRAIT) {
                (width * 80 / 100)
            } else (height * 80 / 100)

        boxList = view.rvBoxList
        boxList?.apply {
            layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
            adapter = BasicAdapter(
                R.layout.rv_item_device_cast,
                DeviceCastViewHolder::class,
                object : RVClickListener<BoxInfo> {
                    override fun onItemClick(position: Int, item: BoxInfo?) {
                        // A null item ends the click without changing any selection.
                        val boxInfo = item ?: return
                        // Items are marked in place, so clearing every entry first leaves exactly
                        // one selected BoxInfo in the caller's list.
                        listData?.forEach { data ->
                            data.isSelect = false
                        }
                        boxInfo.isSelect = true
                        // A full refresh redraws both the previously selected row and the new one.
                        this@apply.adapter?.notifyDataSetChanged()
                        onSelectBoxListener?.selectBox(boxInfo.macAddress, boxInfo.boxName)
                    }

                    override fun onItemLongClick(position: Int, item: BoxInfo?) {
                    }

                    override fun onItemElementClick(position: Int, item: BoxInfo?) {
                    }

                    override fun onSecondElementClick(position: Int, item: BoxInfo?) {
                    }

                    override fun onThirdElementClick(position: Int, item: BoxInfo?, itemView: View) {
                    }

                    override fun onSubItemClick(position: Int, item: BoxInfo?, subItem: Int) {
                    }

                    override fun onSubItemClick(position: Int, item: Bundle?, subItem: Int) {
                    }
                })
        }
        val adapter = boxList?.adapter as BindableAdapter<BoxInfo>
        // A null listData binds an empty list.
        adapter.setData(listData ?: arrayListOf())
        // indexOfFirst gives -1 when nothing is selected, and coerceAtLeast turns that into the
        // top row, as a null list does.
        boxList?.smoothScrollToPosition(listData?.indexOfFirst {
            it.isSelect
        }?.coerceAtLeast(0) ?: 0)
        // The window starts non-focusable and copies the activity's system UI visibility, so
        // showing the dialog keeps the activity's system bar state.
        dialog?.window?.apply {
            activity?.let { activity ->
                setFlags(
                    WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                    WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                )
                decorView.systemUiVisibility = activity.window.decorView.systemUiVisibility
                // Once the dialog is shown, focus is allowed again so the list can take input. The
                // layout is reapplied only to an attached decor view, so the flag change takes
                // effect.
                dialog?.setOnShowListener {
                    clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE)
                    val vHeader = activity.getSystemService(Context.WINDOW_SERVICE) as WindowManager
                    if (decorView.isAttachedToWindow) {
                        vHeader.updateViewLayout(decorView, attributes)
                    }
                }
            }
        }
    }

    /**
     * Function use to triggered when
     * dialog begin close
     */
    override fun onCancel(dialog: DialogInterface) {
        super.onCancel(dialog)
        // Runs on back press or an outside touch that cancels the dialog, not on a dismiss from
        // code.
        onSelectBoxListener?.onCancelDialog()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * Function use to resize the box dialog
     */
    override fun onResume() {
        super.onResume()
        val params = this.dialog?.window?.attributes
        // Height also takes widthDialog, so the window is square.
        params?.height = widthDialog
        params?.width = widthDialog
        dialog?.window?.attributes = params
    }
}
