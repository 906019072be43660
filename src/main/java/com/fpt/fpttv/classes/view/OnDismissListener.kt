/*
 * Callback invoked when a dialog has been dismissed.
 */
package com.fpt.fpttv.classes.view

interface OnDismissListener {
    fun onDismiss()
}
