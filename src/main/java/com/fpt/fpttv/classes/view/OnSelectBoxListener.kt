/*
 * Callback reporting a chosen option with its key, or a cancelled dialog.
 */
package com.fpt.fpttv.classes.view

interface OnSelectBoxListener {
    fun selectBox(value: String, valueKey: String)
    fun onCancelDialog()
}
