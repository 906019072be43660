/*
 * Dialog for renaming a device box. It shows the current name and a masked MAC address from data,
 * checks the typed name, and passes valid names to DeviceListViewModel. Callers set data and
 * position before the view is built, because initView reads them when it runs.
 */
package com.fpt.fpttv.classes.view

import android.os.Bundle
import android.view.View
import android.widget.EditText
import android.widget.TextView

import com.fpt.fpttv.classes.base.BaseDaggerActivity_MembersInjector
import com.fpt.fpttv.data.model.other.BoxInfo
import com.fpt.fpttv.ui.profile.settings.devicelist.DeviceListViewModel

import vn.belvelin.truyenhinh.foxy.R

class UpdateDeviceBoxDialog : BaseCustomDialog(R.layout.dialog_update_device_box) {
    /**
     * Passed through unchanged to updateBoxNameAsync; it stays -1 unless the caller sets it.
     */
    var position: Int = -1
    var tvName: TextView? = null
    var edtNewName: EditText? = null
    var tvError: TextView? = null
    var data: BoxInfo? = null
    lateinit var viewModel: DeviceListViewModel
    override fun initView(view: View) {
        val devicename = data?.boxName
        // activity!! throws if the dialog is not attached, so initView must run only while
        // attached to an activity.
        viewModel = BaseDaggerActivity_MembersInjector.getViewModel(activity!!, DeviceListViewModel::class.java, null)
        tvName = view.findViewById<TextView>(R.id.tvBoxName)
            .apply {
                text = devicename
            }
        view.findViewById<TextView>(R.id.tvMacAddress).apply {
            text = BaseDaggerActivity_MembersInjector.hideMacAddress("MAC", data?.macAddress)
        }
        edtNewName = view.findViewById<EditText>(R.id.edtBoxName)
        tvError = view.findViewById<TextView>(R.id.tvError).apply {
            visibility = View.INVISIBLE
        }
        view.findViewById<TextView>(R.id.tvCancel).setOnClickListener {
            dismiss()
        }
        view.findViewById<TextView>(R.id.tvAgree).setOnClickListener {
            val inputText =
                requireView().findViewById<EditText>(R.id.edtBoxName).text.toString()
            // Name must be 2 to 12 characters after trimming
            if (inputText.trim().length < 2 || inputText.trim().length > 12) {
                val message: String = getString(R.string.invalidname)
                tvError?.apply {
                    text = message
                    visibility = View.VISIBLE
                }
            } else {
                // The MAC falls back to an empty string when data is null. The untrimmed text is
                // sent, so input " ab " passes the check (trimmed length 2) and is sent as " ab ".
                // The dialog is not dismissed on this path.
                viewModel.updateBoxNameAsync(
                    data?.macAddress ?: "",
                    edtNewName?.text.toString(),
                    position
                )
            }
        }
    }

    override fun onViewStateRestored(savedInstanceState: Bundle?) {
        super.onViewStateRestored(savedInstanceState)
        // Running after super, this overwrites any restored text with the current box name, so the
        // field shows data's name again after each state restore.
        edtNewName?.setText(data?.boxName)
    }


    override fun onDestroyView() {
        super.onDestroyView()
    }

}
