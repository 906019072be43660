/*
 * Gives fragments a shared lifecycle and helper layer. onViewCreated makes the root clickable,
 * then runs initViews before observeData. isActive tracks whether the fragment is resumed, and
 * empty hooks let hosts signal selection, reselection, deep links, new arguments and returns from
 * other screens. onBackPressed combines the backHandler veto with layoutFlag to decide whether the
 * fragment removes itself. The storage permission check uses request code 111, whose grant result
 * triggers onDownloadPermissionGranted.
 */
package com.fpt.fpttv.classes.base

import android.Manifest
import android.annotation.SuppressLint
import android.app.Dialog
import android.content.Context
import android.content.pm.PackageManager
import android.os.Bundle
import android.view.View
import android.view.Window
import android.view.inputmethod.InputMethodManager
import android.widget.TextView
import androidx.annotation.StringRes
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import com.fpt.fpttv.classes.util.AppConfig
import com.fpt.fpttv.classes.util.extension.remove
import com.fpt.fpttv.classes.util.extension.visible
import vn.belvelin.truyenhinh.foxy.R

@SuppressLint("Registered")
abstract class BaseFragment : Fragment(), BaseView {

    private val tagDelegate = lazy { this::class.java.simpleName }


    fun getTAG() = tagDelegate.value
    val TAG: String @JvmName("getTagName") get() = tagDelegate.value
    /**
     * The host callback is cleared in onDestroy so the fragment stops holding the host after
     * destruction.
     */
    var dataCallback: (DataCallback)? = null
    /**
     * This is true only between onResume and onPause.
     */
    var isActive = false
    var layoutFlag: Int? = null
    open var screenId: String = ""

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // A clickable root consumes touches on empty areas, so they do not reach views lying
        // underneath this fragment.
        view.isClickable = true
        initViews()
        observeData()
    }

    fun View.hideKeyboard() {
        val inputMethodManager = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        inputMethodManager.hideSoftInputFromWindow(this.windowToken, 0)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onDestroy() {
        dataCallback = null
        super.onDestroy()
    }

    override fun onResume() {
        super.onResume()
        isActive = true
    }

    override fun onPause() {
        super.onPause()
        isActive = false
    }

    open fun onReselected() {
    }

    open fun onSelected() {
    }

    open fun onUnSelected() {
    }

    open fun onDeepLinkTriggered() {
    }

    open fun onNewArgs(args: Bundle) {
    }

    open fun backHandler(): Boolean {
        return true
    }

    /**
     * When backHandler returns false, or when layoutFlag is set and the fragment removes itself,
     * this returns false. It returns true only when backHandler allows back and layoutFlag is
     * null.
     */
    open fun onBackPressed(): Boolean {
        return if (backHandler()) {
            if (layoutFlag != null) {
                remove(this)
                false
            } else {
                true
            }
        } else {
            false
        }
    }

    open fun onBackFromOtherScreen() {
    }

    fun checkDownloadPermission(storageDevice: Boolean): Boolean {
        // A storage device skips the runtime permission check entirely.
        if (storageDevice) {
            return true
        }
        val PERMISSIONS_STORAGE =
            arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE)
        var shouldPermission = true
        // The loop stops at the first permission that is not granted.
        for (permission1 in PERMISSIONS_STORAGE) {
            val shouldPermissions = ContextCompat.checkSelfPermission(requireContext(), permission1)
            if (shouldPermissions != PackageManager.PERMISSION_GRANTED) {
                shouldPermission = false
                break
            }
        }
        return if (shouldPermission) {
            true
        } else {
            // The request completes asynchronously in onRequestPermissionsResult, so this call
            // returns false even if the user then grants.
            requestPermissions(PERMISSIONS_STORAGE, 111)
            false
        }
    }



    override fun onRequestPermissionsResult(
        requestCode: Int, permissions: Array<out String>, grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (requestCode == 111) {
            // Only the first result is checked, and an empty result array, as when a request is
            // interrupted, is ignored.
            if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                onDownloadPermissionGranted()
            }
        }
    }

    open fun onDownloadPermissionGranted() {
    }

    fun checkDownloadPermission(): Boolean {
        return checkDownloadPermission(AppConfig.INSTANCE.isStorageDevice())
    }

    fun showErrorDialog(msg: String, backOnDone: Boolean = false) {
        val context = requireContext()
        val positiveText = getString(R.string.close_dialog)
        val negativeText = ""
        val dialog = Dialog(context)
        dialog.setCancelable(true)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.window?.setBackgroundDrawableResource(R.color.transparent)
        dialog.setContentView(R.layout.alert_dialog)
        // Back still dismisses the dialog because it is cancelable, but a tap outside does not.
        dialog.setCanceledOnTouchOutside(false)
        dialog.findViewById<TextView>(R.id.tvMessage).text = msg
        val tvPositive = dialog.findViewById<TextView>(R.id.tvPositive)
        // With backOnDone, the fragment removes itself before the dialog closes.
        tvPositive.setOnClickListener {
            if (backOnDone) {
                remove(this)
            }
            dialog.dismiss()
        }
        tvPositive.text = positiveText
        // The negative button is only shown when it has a label.
        if (negativeText != "") {
            val tvNegative = dialog.findViewById<TextView>(R.id.tvNegative)
            if (tvNegative != null) {
                dialog.dismiss()
                tvNegative.setOnClickListener { dialog.dismiss() }
                tvNegative.text = negativeText
                tvNegative.visible()
            }
        }
        dialog.show()
    }

    fun showErrorDialog(@StringRes msgId: Int, backOnDone: Boolean = false) {
        // This resolves the string resource and delegates to the String overload with the same
        // backOnDone.
        showErrorDialog(getString(msgId), backOnDone)
    }
}
