/*
 * Activity helpers: a dialog with a text field, a ViewModel from the injected factory, and a hook
 * from the app-wide update status to a screen.
 */
package com.fpt.fpttv.classes.util.extension

import android.app.Activity
import android.app.Dialog
import android.view.Window
import android.widget.TextView
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProviders
import com.fpt.fpttv.classes.application.AppApplication
import com.fpt.fpttv.classes.base.BaseActivity
import com.fpt.fpttv.classes.base.BaseDaggerActivity
import vn.belvelin.truyenhinh.foxy.R

/**
 * A dialog with a text field (R.layout.dialog_edit_text: edittext, tvPositive1, tvNegative1); the
 * caller sets the buttons' listeners and reads the field.
 */
fun Activity.showEditTextDialog(isCancelable: Boolean, txtPositive: String, txtNegative: String): Dialog {
    val dialog = Dialog(this)
    dialog.setCancelable(isCancelable)
    // The title feature must be requested before setContentView. The transparent window background
    // removes the default dialog frame behind the layout.
    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
    dialog.window?.setBackgroundDrawableResource(R.color.transparent)
    dialog.setContentView(R.layout.dialog_edit_text)
    dialog.findViewById<TextView>(R.id.tvPositive1).text = txtPositive
    dialog.findViewById<TextView>(R.id.tvNegative1).text = txtNegative
    // The dialog is already showing when it is returned.
    dialog.show()
    return dialog
}

/**
 * The ViewModel made by the activity's injected factory.
 */
inline fun <reified VM : ViewModel> BaseDaggerActivity.getDaggerViewModel(): VM =
    ViewModelProviders.of(this, viewModelFactory).get(VM::class.java)

/**
 * Shows the update prompts of the app's update check on this screen.
 */
fun BaseActivity.handleUpdateState() {
    // The observer is bound to this activity's lifecycle, so updates stop once the activity is
    // destroyed. LiveData delivers any status already set as soon as the screen is active, and
    // each call adds another observer.
    AppApplication.appViewModel.appUpdateStatus.observe(this, UpdateStateObserver(this))
}
