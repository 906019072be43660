/*
 * Shows the user's devices in a vertical list and lets the user rename one through a dialog.
 * onCreateView takes DeviceListViewModel from the hosting activity. initViews wires the title, the
 * back button and a BasicAdapter of DeviceViewHolder rows, then requests the data. observeData
 * fills the adapter from the loaded ListBox, rebinds single rows after an update, and closes the
 * dialog or shows an error in it after a rename. One UpdateDeviceBoxDialog is created on the first
 * tap and reused, so the rename observers reach it through a field.
 */
package com.fpt.fpttv.ui.profile.settings.devicelist

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.fpt.fpttv.classes.adapter.BasicAdapter
import com.fpt.fpttv.classes.base.BaseDaggerActivity
import com.fpt.fpttv.classes.base.BaseFragment
import com.fpt.fpttv.classes.base.BindableAdapter
import com.fpt.fpttv.classes.base.RVClickListener
import com.fpt.fpttv.classes.util.extension.getViewModel
import com.fpt.fpttv.classes.util.extension.remove
import com.fpt.fpttv.classes.util.extension.inflateView
import com.fpt.fpttv.classes.log.LogCenter
import com.fpt.fpttv.classes.view.UpdateDeviceBoxDialog
import com.fpt.fpttv.classes.viewholder.DeviceViewHolder
import com.fpt.fpttv.data.model.other.BoxInfo
import com.fpt.fpttv.data.model.other.ListBox

import kotlin.TypeCastException

import vn.belvelin.truyenhinh.foxy.R

class DeviceListFragment : BaseFragment() {
    /**
     * Assigned in onCreateView; initViews and observeData throw if they run before that.
     */
    lateinit var viewModel: DeviceListViewModel
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // activity!! throws if the fragment is not attached to an activity when the view is
        // created.
        viewModel = activity!!.getViewModel(DeviceListViewModel::class.java)
        return inflateView(R.layout.fragment_device_list, container)
    }

    /**
     * Stays null until the first row tap and then holds the same dialog, so the rename observers
     * can update whichever dialog is showing.
     */
    var updateDeviceBoxDialog: UpdateDeviceBoxDialog? = null

    @SuppressLint("WrongConstant")
    override fun initViews() {
        requireView().findViewById<TextView>(R.id.tvTitleTop)
            .setText(getString(R.string.device_management))
        requireView().findViewById<ImageView>(R.id.btnBack).setOnClickListener {
            this.remove(this)
        }
        requireView().findViewById<RecyclerView>(R.id.rvDevice).apply {
            this.layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
            this.adapter = BasicAdapter(
                R.layout.detail_device,
                DeviceViewHolder::class,
                object : RVClickListener<Any?> {
                    override fun onItemClick(position: Int, item: Any?) {
                        // Row items arrive as Any?; a null item is ignored, and an item that is
                        // not a BoxInfo throws a ClassCastException here.
                        val element: BoxInfo? = item as BoxInfo?
                        if (element != null) {
                            if (updateDeviceBoxDialog == null) {
                                updateDeviceBoxDialog = UpdateDeviceBoxDialog()
                            }
                            // Data and position are overwritten on every tap, so the reused dialog
                            // always shows the row that was tapped.
                            updateDeviceBoxDialog?.data = element
                            updateDeviceBoxDialog?.position = position
                            // The transaction comes from childFragmentManager, so the dialog
                            // belongs to this fragment rather than the activity.
                            updateDeviceBoxDialog?.show(
                                childFragmentManager.beginTransaction(),
                                "Dialog"
                            )
                        }

                    }

                    // This callback and the other click callbacks below only cast the item and
                    // take no further action.
                    override fun onSecondElementClick(position: Int, item: Any?) {
                        val element = item as BoxInfo?
                    }

                    override fun onThirdElementClick(position: Int, item: Any?, itemView: View) {
                        val element = item as BoxInfo?
                    }

                    override fun onItemLongClick(position: Int, item: Any?) {
                        val element = item as BoxInfo?
                    }

                    override fun onItemElementClick(position: Int, item: Any?) {
                        val element = item as BoxInfo?
                    }

                    override fun onSubItemClick(superPosition: Int, item: Bundle?, position: Int) {
                    }

                    override fun onSubItemClick(superPosition: Int, item: Any?, position: Int) {
                        val element = item as BoxInfo?
                    }

                })
        }
        // The adapter is attached before data is requested because the boxLiveData observer throws
        // when the list has no adapter.
        viewModel.getDataAsync()
    }

    override fun observeData() {
        viewModel.boxLiveData.observe(this, Observer {
            val it: ListBox = it as ListBox
            // The cast assumes the BasicAdapter set in initViews is a BindableAdapter of BoxInfo;
            // with no adapter, the elvis branch throws instead.
            requireView().findViewById<RecyclerView>(R.id.rvDevice).adapter?.let { adapter ->
                (adapter as BindableAdapter<BoxInfo>).apply {
                    setData(it.boxs)
                }
            } ?: throw TypeCastException("null cannot be cast to non-null type com.fpt.fpttv.classes.base.BindableAdapter<com.fpt.fpttv.data.model.other.BoxInfo>")

        })
        viewModel.updateDevice.observe(this, Observer {
            val it: Int = it as Int
            // The value is a row position, and only that row is rebound.
            requireView().findViewById<RecyclerView>(R.id.rvDevice).adapter?.notifyItemChanged(it)
        })
        viewModel.updateBoxName.observe(this, Observer {
            val it: String = it as String
            // On a successful rename the dialog is closed, its name fields are set to the new name
            // and the old error is hidden, so the reused dialog reopens clean.
            updateDeviceBoxDialog?.dismiss()
            updateDeviceBoxDialog?.tvName?.text = it
            updateDeviceBoxDialog?.tvError?.visibility = View.INVISIBLE
            updateDeviceBoxDialog?.edtNewName?.setText(it)
            // The profile log is sent only if a dialog has been created, and it carries the new
            // name as itemName.
            if (updateDeviceBoxDialog != null) {
                LogCenter.createProfileLog().apply {
                    logId = "29"
                    appId = "4"
                    screen = "Setup"
                    itemName = it
                    event = "Setup"
                    method = "Cập nhập"

                }.also {
                    BaseDaggerActivity.sendLog(it)
                }
            }
        })
        viewModel.updateBoxNameError.observe(this, Observer {
            val it: String = it as String
            // The error text is shown inside the dialog; if no dialog has been created yet,
            // nothing is shown.
            updateDeviceBoxDialog?.tvError?.text = it
            updateDeviceBoxDialog?.tvError?.visibility = View.VISIBLE
        })

    }
    override fun onDestroyView() {
        super.onDestroyView()
    }
}
