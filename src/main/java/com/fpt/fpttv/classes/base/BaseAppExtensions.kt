package com.fpt.fpttv.classes.base

import android.content.Context
import androidx.annotation.StringRes
import com.fpt.fpttv.data.model.entity.LogData
import com.fpt.fpttv.classes.log.sendLog as queueLog
import com.fpt.fpttv.classes.util.extension.showAlertDialog as showAlertDialogExt

// The log and dialog helpers of classes.log and classes.util.extension under the names the
// screens import from this package.

fun sendLog(log: LogData, sendNow: Boolean = false, addToStackIfFalse: Boolean = true) =
    queueLog(log, sendNow, addToStackIfFalse)

fun Context.showAlertDialog(
    isCancelable: Boolean,
    @StringRes message: Int,
    @StringRes closeTitle: Int,
    @StringRes cancelTitle: Int = 0,
    closeAction: () -> Unit = {},
    cancelAction: (() -> Unit)? = null
) = showAlertDialogExt(isCancelable, message, closeTitle, cancelTitle, closeAction, cancelAction)

@JvmName("showAlertDialogText")
fun Context.showAlertDialog(
    isCancelable: Boolean,
    message: String,
    @StringRes closeTitle: Int,
    @StringRes cancelTitle: Int = 0,
    closeAction: () -> Unit = {},
    cancelAction: (() -> Unit)? = null
) = showAlertDialogExt(isCancelable, message, closeTitle, cancelTitle, closeAction, cancelAction)

@JvmName("showAlertDialogFor")
fun showAlertDialog(
    context: Context,
    isCancelable: Boolean,
    message: String,
    @StringRes actionRes: Int,
    @StringRes cancelRes: Int = 0,
    actionCallBack: () -> Unit = {},
    cancelAction: (() -> Unit)? = null
) = context.showAlertDialogExt(isCancelable, message, actionRes, cancelRes, actionCallBack, cancelAction)

@JvmName("showAlertDialogFor")
fun showAlertDialog(
    context: Context,
    isCancelable: Boolean,
    @StringRes message: Int,
    @StringRes actionRes: Int,
    @StringRes cancelRes: Int = 0,
    actionCallBack: () -> Unit = {},
    cancelAction: (() -> Unit)? = null
) = context.showAlertDialogExt(isCancelable, message, actionRes, cancelRes, actionCallBack, cancelAction)
