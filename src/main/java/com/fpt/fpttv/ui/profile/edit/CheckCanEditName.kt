/*
 * Shows the current account name passed in under "DATA" and asks the view model whether that name
 * may still be changed. initViews fills the title and text and starts the request, and observeData
 * reacts to the boolean answer. On true, the button turns yellow and forwards the shown name to
 * the edit screen; on false, the view model's reason is shown and the button text is greyed.
 */
package com.fpt.fpttv.ui.profile.edit

import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.Observer
import com.fpt.fpttv.classes.util.extension.inflateView
import com.fpt.fpttv.classes.util.extension.replace
import kotlinx.android.synthetic.main.account_check_edit_name_layout.*
import vn.belvelin.truyenhinh.foxy.R

class CheckCanEditName : BasePreviewFragment() {
    override fun initViews() {
        super.initViews()
        tvTitleTop.text = getString(R.string.acc_name)
        val bundle = arguments
        if (bundle != null) {
            data = bundle.getString("DATA", "")
            txt.text = data
        }
        // Requested only after data and txt are filled, so the click handler set in the observer
        // forwards the name already on screen.
        viewModel.getCanUpdateUsername()
    }

    override fun observeData() {
        viewModel.canUpdateUsernameStatus.observe(this, Observer{ status ->
            if(status){
                btnOK.background=resources.getDrawable(R.drawable.round_filter_yellow, null)
                btnOK.setOnClickListener(object : View.OnClickListener{
                    override fun onClick(p0: View?) {
                        val bundle = Bundle()
                        bundle.putString("DATA", txt.text.toString())
                        replace("EDIT_ACCOUNT_NAME_SCREEN", bundle)
                    }

                })
            }else {
                msgValid.text = "" + viewModel.updateUserNameMgs
                btnOK.setTextColor(Color.parseColor("#575757"))
            }
        })
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflateView(R.layout.account_check_edit_name_layout, container)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

}
