/*
 * Builds and shows the app's alert dialogs, and adds tab, toast, store, exit and activity-start
 * helpers. Every alert variant goes through buildAlertDialog. The variants differ only in whether
 * texts arrive as resources or strings, which actions they pass and whether back and outside taps
 * close the dialog. A string resource of 0 means no button.
 */
package com.fpt.fpttv.classes.util.extension

import android.app.Activity
import android.app.Dialog
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.Window
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import com.fpt.fpttv.classes.view.CustomToast
import com.google.android.material.tabs.TabLayout
import kotlin.system.exitProcess
import vn.belvelin.truyenhinh.foxy.R

/**
 * The app's alert: R.layout.alert_dialog with the message, a positive button and, when it has a
 * label, a negative one. Each button closes the dialog after its action.
 */
private fun Context.buildAlertDialog(
    isCancelable: Boolean,
    message: String,
    positiveText: String,
    negativeText: String,
    positiveAction: (() -> Unit)?,
    negativeAction: (() -> Unit)?
): Dialog {
    val dialog = Dialog(this)
    dialog.setCancelable(isCancelable)
    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
    // The window's own background is made transparent so only what the layout draws is seen around
    // the content.
    dialog.window?.setBackgroundDrawableResource(R.color.transparent)
    dialog.setContentView(R.layout.alert_dialog)
    // Outside taps follow the same flag as the back key, so a dialog that back cannot close cannot
    // be tapped away either.
    dialog.setCanceledOnTouchOutside(isCancelable)
    dialog.findViewById<TextView>(R.id.tvMessage).text = message
    dialog.findViewById<TextView>(R.id.tvPositive)?.apply {
        if (positiveText.isEmpty()) gone() else {
            text = positiveText
            visible()
            setOnClickListener {
                // The dialog is dismissed before the action runs, so it is already closed when the
                // action opens another dialog or finishes the screen.
                dialog.dismiss()
                positiveAction?.invoke()
            }
        }
    }
    dialog.findViewById<TextView>(R.id.tvNegative)?.apply {
        if (negativeText.isEmpty()) gone() else {
            text = negativeText
            visible()
            setOnClickListener {
                dialog.dismiss()
                negativeAction?.invoke()
            }
        }
    }
    return dialog
}

/**
 * Resource id 0 is never a real string, so it maps to the empty label that buildAlertDialog reads
 * as no button.
 */
private fun Context.textOf(@StringRes res: Int) = if (res == 0) "" else getString(res)

/**
 * Shows an alert whose close button runs closeAction; a cancel button (cancelTitle not 0) runs
 * cancelAction.
 */
fun Context.showAlertDialog(
    isCancelable: Boolean,
    message: String,
    @StringRes closeTitle: Int,
    @StringRes cancelTitle: Int = 0,
    closeAction: () -> Unit = {},
    cancelAction: (() -> Unit)? = null
): Dialog = buildAlertDialog(isCancelable, message, textOf(closeTitle), textOf(cancelTitle), closeAction, cancelAction)
    .apply { show() }

/**
 * Resolves the message with getString and hands over to the String overload; the message id must
 * be a real string resource, and only the button ids may be 0.
 */
fun Context.showAlertDialog(
    isCancelable: Boolean,
    @StringRes message: Int,
    @StringRes closeTitle: Int,
    @StringRes cancelTitle: Int = 0,
    closeAction: () -> Unit = {},
    cancelAction: (() -> Unit)? = null
): Dialog = showAlertDialog(isCancelable, getString(message), closeTitle, cancelTitle, closeAction, cancelAction)

/**
 * A cancelable alert with ready texts: a close button, and a second button when negativeText is
 * not empty; both only close it.
 */
fun Context.showAlertDialog(message: String, positiveText: String, negativeText: String = ""): Dialog =
    buildAlertDialog(true, message, positiveText, negativeText, null, null).apply { show() }

/**
 * On the JVM the Context extension above is a static method taking (Context, Boolean, String, Int,
 * Int, Function0, Function0), the same signature as this function, so the two need different JVM
 * names to live in one class.
 */
@JvmName("showAlertDialogFor")
fun showAlertDialog(
    context: Context,
    isCancelable: Boolean,
    message: String,
    @StringRes actionRes: Int,
    @StringRes cancelRes: Int = 0,
    actionCallBack: () -> Unit = {},
    cancelAction: (() -> Unit)? = null
): Dialog = context.showAlertDialog(isCancelable, message, actionRes, cancelRes, actionCallBack, cancelAction)

@JvmName("showAlertDialogFor")
fun showAlertDialog(
    context: Context,
    isCancelable: Boolean,
    @StringRes message: Int,
    @StringRes actionRes: Int,
    @StringRes cancelRes: Int = 0,
    actionCallBack: () -> Unit = {},
    cancelAction: (() -> Unit)? = null
): Dialog = context.showAlertDialog(isCancelable, message, actionRes, cancelRes, actionCallBack, cancelAction)

/**
 * Builds and shows an alert with plain buttons; the caller keeps it to dismiss it (e.g. a
 * "deleting..." notice with no buttons, dismissed when the work ends).
 */
fun Context.createAlertDialog(
    message: String,
    txtPositive: String = "",
    txtNegative: String = "",
    isBackCancelable: Boolean = false
): Dialog = buildAlertDialog(isBackCancelable, message, txtPositive, txtNegative, null, null).apply { show() }

/**
 * A confirmation: the positive button runs positiveAction, the negative one negativeAction.
 */
fun Activity.showDialog(
    message: String,
    txtPositive: String,
    txtNegative: String,
    negativeAction: (() -> Unit)?,
    positiveAction: (() -> Unit)?
): Dialog = buildAlertDialog(true, message, txtPositive, txtNegative, positiveAction, negativeAction).apply { show() }

/**
 * Adds a tab whose view is R.layout.view_tab with the title in tabTitle.
 */
fun TabLayout.addCustomTab(title: String) {
    // Tab.setCustomView with a layout id inflates that layout, so the title view can be looked up
    // right after; a layout without tabTitle gives an untitled tab.
    val tab = newTab().setCustomView(R.layout.view_tab)
    tab.customView?.findViewById<TextView>(R.id.tabTitle)?.text = title
    addTab(tab)
}

/**
 * Adds a main-screen tab whose view is R.layout.main_tab_item showing the icon (a state
 * selector); the name is kept as the tab's tag.
 */
fun TabLayout.addHomeTab(@DrawableRes icon: Int, name: String) {
    // Reading the tag back gives the name, which lets code holding only the tab tell the icon-only
    // home tabs apart.
    val tab = newTab().setCustomView(R.layout.main_tab_item).setTag(name)
    tab.customView?.findViewById<ImageView>(R.id.ivTabIcon)?.setImageResource(icon)
    addTab(tab)
}

/**
 * The app's toast; a short one (duration 0) is ended after 1.5 s by ToastCanceller.
 */
fun Activity.toast(message: String, duration: Int = Toast.LENGTH_SHORT) {
    val toast = CustomToast.makeText(this, message, duration)
    toast.show()
    if (duration == Toast.LENGTH_SHORT) {
        // The handler is bound to the main looper, so the cancel is posted to the UI thread
        // whatever thread calls toast.
        Handler(Looper.getMainLooper()).postDelayed(ToastCanceller(toast), 1500L)
    }
}

/**
 * Opens this app's page in the store app, or in the browser where no store app is installed.
 */
fun Context.openStore() {
    val id = packageName
    try {
        // A store app handles market: links; NEW_TASK lets this start from a Context that is not
        // an Activity, such as the application.
        startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=$id"))
            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
    } catch (e: ActivityNotFoundException) {
        startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=$id"))
            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
    }
}

/**
 * Ends the app's process, closing every screen at once.
 */
fun killApp() {
    android.os.Process.killProcess(android.os.Process.myPid())
    exitProcess(0)
}

/**
 * Starts activity T with the extras and whatever the block sets on the intent.
 */
inline fun <reified T : Activity> Context.startActivity(extras: Bundle?, block: Intent.() -> Unit = {}) {
    // Reifying T lets T::class.java name the target; block runs after the extras are put, so it
    // can add flags or override an extra.
    startActivity(Intent(this, T::class.java).apply {
        extras?.let { putExtras(it) }
        block()
    })
}
