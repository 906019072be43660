/*
 * Forwards logs to the queue in classes.log, both as a function and as a LogData extension with
 * the same defaults.
 */
package com.fpt.fpttv.classes.base

import com.fpt.fpttv.data.model.entity.LogData
import com.fpt.fpttv.classes.log.sendLog as queueLog

// The log helper of classes.log under the name the screens import from this package.

fun sendLog(log: LogData, sendNow: Boolean = false, addToStackIfFalse: Boolean = true) =
    queueLog(log, sendNow, addToStackIfFalse)

/**
 * Without this name, both functions would compile to the same static sendLog(LogData, boolean,
 * boolean) in this file's class.
 */
@JvmName("sendLogOf")
fun LogData.sendLog(sendNow: Boolean = false, addToStackIfFalse: Boolean = true) =
    queueLog(this, sendNow, addToStackIfFalse)
