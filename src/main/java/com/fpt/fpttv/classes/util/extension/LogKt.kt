package com.fpt.fpttv.classes.util.extension

import com.fpt.fpttv.data.model.entity.LogData
import timber.log.Timber
import com.fpt.fpttv.classes.log.sendLog as queueLog

// The log sender of classes.log under the name the download screens import from this package.

@JvmName("sendLogOf")
fun LogData.sendLog(sendNow: Boolean = false, addToStackIfFalse: Boolean = true) =
    queueLog(this, sendNow, addToStackIfFalse)

/**
 * Writes this text to the debug log (the screens trace their tag with it).
 */
fun String.showLog() = Timber.d(this)
