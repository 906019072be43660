/*
 * Shows the account's linked devices in a pull-to-refresh list and lets the user unlink one after
 * a yes/no confirmation. User actions only post to the view model's trigger LiveData; the
 * resulting status streams come back through observeData, which drives the refresh indicator, the
 * loading overlay, the list contents and error dialogs. The tapped device is kept in
 * linkedDeviceTemp so the dialog's action and the later unlink result both refer to it. Leaving
 * the screen and a finished unlink are reported to the host through dataCallback with an "action"
 * code.
 */
package com.fpt.fpttv.ui.authentication.devicemanager

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatImageView
import androidx.core.os.bundleOf
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.fpt.fpttv.classes.adapter.BasicAdapter
import com.fpt.fpttv.classes.base.BaseDaggerFragment
import com.fpt.fpttv.classes.base.BindableAdapter
import com.fpt.fpttv.classes.base.RVClickListener
import com.fpt.fpttv.classes.util.extension.inflateView
import com.fpt.fpttv.classes.util.extension.onClickDelay
import com.fpt.fpttv.classes.util.extension.showAlertDialog
import com.fpt.fpttv.classes.viewholder.devicemanager.LinkedDeviceViewHolder
import com.fpt.fpttv.data.model.entity.LinkedDevice
import com.fpt.fpttv.data.model.other.structure.Status
import com.fpt.fpttv.data.model.request.UnlinkDeviceRequest
import vn.belvelin.truyenhinh.foxy.R

class DeviceManagerFragment : BaseDaggerFragment() {
    /**
     * Assigned in onCreateView, so initViews and observeData must run after it or this throws
     * UninitializedPropertyAccessException.
     */
    lateinit var viewModel: DeviceManagerViewModel
    /**
     * Set on each item tap and read again when the unlink succeeds, to report which device was
     * removed.
     */
    private lateinit var linkedDeviceTemp: LinkedDevice

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        viewModel = ViewModelProvider(this, viewModelFactory).get(
            DeviceManagerViewModel::class.java
        )
        // Posting any value, even null, starts the first device load; postValue delivers it later
        // on the main thread.
        viewModel.mLinkedDeviceTrigger.postValue(null)
        return inflateView(R.layout.fragment_device_manager, container)
    }

    override fun initViews() {
        requireView().findViewById<AppCompatImageView>(R.id.ivBack).onClickDelay {
            // Same code -1 as onBackPressed, so the back icon and the system back key report
            // identically.
            dataCallback?.onCallback(bundleOf("action" to -1), TAG)
        }

        requireView().findViewById<SwipeRefreshLayout>(R.id.layoutRefresh)
            .setOnRefreshListener {
                // Each refresh re-posts the trigger, so switchMap drops the previous request and
                // fetches the list again.
                viewModel.mLinkedDeviceTrigger.postValue(null)
            }

        requireView().findViewById<RecyclerView>(R.id.rvDevice).also {
            it.layoutManager = LinearLayoutManager(it.context)
            val adapter = BasicAdapter(
                R.layout.rv_item_linked_device,
                LinkedDeviceViewHolder::class,
                object : RVClickListener<LinkedDevice> {
                    override fun onItemClick(pos: Int, data: LinkedDevice?) {
                        // Throws if the adapter ever passes a null item.
                        linkedDeviceTemp = data!!

                        // The device name is only shown in the message; the request built below
                        // uses the device id.
                        val deviceId = linkedDeviceTemp.name
                        context?.getString(R.string.device_manager_confirm_unlink_, deviceId)
                            ?.let {
                                // Only the Yes button posts the unlink request; No or cancelling
                                // the dialog leaves everything unchanged.
                                context?.showAlertDialog(
                                    isCancelable = true,
                                    message = it,
                                    closeTitle = R.string.button_yes,
                                    cancelTitle = R.string.button_no,
                                    closeAction = {
                                        viewModel.mUnlinkDeviceTrigger.postValue(
                                            UnlinkDeviceRequest(
                                                linkedDeviceTemp.id
                                            )
                                        )
                                    })
                            }
                    }

                    override fun onSubItemClick(pos: Int, dataItem: Bundle?, subPos: Int) {

                    }

                    override fun onSecondElementClick(pos: Int, data: LinkedDevice?) {

                    }

                    override fun onThirdElementClick(pos: Int, data: LinkedDevice?, itemView: View) {

                    }

                    override fun onItemLongClick(pos: Int, data: LinkedDevice?) {}
                })
            it.adapter = adapter
        }
    }

    override fun observeData() {
        // LOADING turns both the swipe indicator and the loading overlay on; SUCCESS and ERROR
        // turn both off.
        viewModel.linkedDeviceStatus.observe(viewLifecycleOwner, {
            when (it?.status) {
                Status.LOADING -> {
                    requireView().findViewById<SwipeRefreshLayout>(R.id.layoutRefresh).isRefreshing =
                        true
                    showLoading()
                }
                Status.SUCCESS -> {
                    (requireView().findViewById<RecyclerView>(R.id.rvDevice).adapter as BindableAdapter<LinkedDevice>).setData(
                        it!!.data!!
                    )
                    hideLoading()
                    requireView().findViewById<SwipeRefreshLayout>(R.id.layoutRefresh).isRefreshing =
                        false
                }
                Status.ERROR -> {
                    hideLoading()
                    requireView().findViewById<SwipeRefreshLayout>(R.id.layoutRefresh).isRefreshing =
                        false
                    // Falls back to fixed text when the resource has no error message.
                    showErrorDialog(it?.error?.message ?: "Unknown error")
                }
                else -> {}
            }
        })

        viewModel.unlinkDeviceStatus.observe(viewLifecycleOwner, {
            when (it?.status) {
                Status.LOADING -> showLoading()
                Status.SUCCESS -> {
                    hideLoading()
                    // Reuses and mutates this fragment's own argument bundle as the result, so
                    // requireArguments throws if none were set.
                    dataCallback?.onCallback(
                        requireArguments().apply {
                            putInt("action", -2)
                            // countDown and phoneNumber come from the unlink response and
                            // removeDeviceId from the device tapped earlier.
                            putInt("countDown", it!!.data!!.countDown)
                            putString("phoneNumber", it!!.data!!.phoneNumber)
                            putString("removeDeviceId", linkedDeviceTemp.id)
                        }, TAG
                    )
                }
                Status.ERROR -> {
                    hideLoading()
                    showErrorDialog(it?.error?.message ?: "Unknown error")
                }
                else -> {}
            }
        })
    }

    override fun onBackPressed(): Boolean {
        dataCallback?.onCallback(bundleOf("action" to -1), TAG)
        // The host is notified first, then false is returned to the caller.
        return false
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

}
