/*
 * Adds Dagger injection to BaseFragment in onAttach, before super.onAttach, so viewModelFactory is
 * ready for all later lifecycle code. It also offers an alert-style error dialog and forwards
 * show/hide loading requests to the host through dataCallback.
 */
package com.fpt.fpttv.classes.base

import androidx.core.os.bundleOf
import android.content.Context
import dagger.android.support.AndroidSupportInjection
import vn.belvelin.truyenhinh.foxy.R
import javax.inject.Inject
import com.fpt.fpttv.classes.util.extension.showAlertDialog

abstract class BaseDaggerFragment : BaseFragment() {

    @Inject
    lateinit var viewModelFactory: DaggerViewModelFactory

    override fun onAttach(context: Context) {
        // Inject Dagger-related variables.
        AndroidSupportInjection.inject(this)
        super.onAttach(context)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    fun showErrorDialog(msg: String?) {
        try {
            // A null message falls back to a default text. Failures such as requireContext
            // throwing when the fragment is detached are caught and only printed.
            showAlertDialog(requireContext(), false, msg ?: "Lỗi không xác định", R.string.close_dialog)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    open fun showLoading() {
        // Action -3 asks the host to show loading and -4 to hide it, both tagged with this
        // fragment's tag. Nothing happens when no callback is set.
        dataCallback?.onCallback(bundleOf(Pair("action", -3)), getTAG())
    }

    open fun hideLoading() {
        dataCallback?.onCallback(bundleOf(Pair("action", -4)), getTAG())
    }
}
