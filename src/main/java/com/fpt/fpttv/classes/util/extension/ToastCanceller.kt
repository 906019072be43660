/*
 * Runnable that cancels the toast it holds when run.
 */
package com.fpt.fpttv.classes.util.extension

import android.widget.Toast

class ToastCanceller(private val toast: Toast) : Runnable{
    override fun run() {
        toast.cancel()
    }

}
