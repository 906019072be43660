/*
 * Re-exports a few view and ViewModel helpers under this package with default arguments. It also
 * adds runAsync, a fire-and-forget launcher on the IO dispatcher.
 */
package com.fpt.fpttv.classes.base

import android.view.View
import android.widget.EditText
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import com.fpt.fpttv.classes.util.extension.enabled as enabledExt
import com.fpt.fpttv.classes.util.extension.fadeIn as fadeInExt
import com.fpt.fpttv.classes.util.extension.fadeOut as fadeOutExt
import com.fpt.fpttv.classes.util.extension.getViewModel as getViewModelExt
import com.fpt.fpttv.classes.util.extension.onClickDelay as onClickDelayExt

/**
 * Runs the block on the IO dispatcher without waiting for it (database work of the log queue).
 * An exception is printed and ends only this block.
 */
@OptIn(kotlinx.coroutines.DelicateCoroutinesApi::class)
fun runAsync(block: suspend () -> Unit): Job = GlobalScope.launch(Dispatchers.IO) {
    // GlobalScope ties the job to no screen, so it keeps running after the caller is gone. The
    // returned Job is the only handle for cancelling or awaiting it.
    try {
        block()
    } catch (e: Exception) {
        // Only Exception is caught here; other Throwables escape the block.
        e.printStackTrace()
    }
}

// The helpers below are the ones of classes.util.extension under the names the screens import
// from this package.

fun <VM : ViewModel> FragmentActivity.getViewModel(vmClass: Class<VM>, vmFactory: ViewModelProvider.Factory? = null): VM =
    getViewModelExt(vmClass, vmFactory)

/**
 * The defaults are 300 ms for both fades, isGone false, and 500 ms for onClickDelay.
 */
fun View.fadeIn(duration: Long = 300L) = fadeInExt(duration)

fun View.fadeOut(duration: Long = 300L, isGone: Boolean = false) = fadeOutExt(duration, isGone)

fun <T : View> T.onClickDelay(delay: Long = 500L, action: (T) -> Unit) = onClickDelayExt(delay, action)

fun EditText.enabled(isEnabled: Boolean) = enabledExt(isEnabled)
