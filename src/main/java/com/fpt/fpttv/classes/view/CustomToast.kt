/*
 * Builds a plain Toast that shows the message in custom_toast_layout, anchored to the bottom,
 * stretched to full width and raised by the dp16 dimension, with the layout's button hidden.
 */
package com.fpt.fpttv.classes.view

import android.content.Context
import android.view.Gravity
import android.view.LayoutInflater
import android.widget.TextView
import android.widget.Toast

import com.fpt.fpttv.classes.util.extension.gone

import vn.belvelin.truyenhinh.foxy.R

/**
 * A utility class to help show a toast with a custom layout
 */
class CustomToast protected constructor() : Toast(null) {

    companion object {
        @JvmStatic
        fun makeText(context: Context, message: String, duration: Int): Toast {
            val toast = Toast(context).apply {
                this.duration = duration
                setGravity(Gravity.BOTTOM or Gravity.FILL_HORIZONTAL,
                    0, context.resources.getDimensionPixelSize(R.dimen.dp16))
            }
            val toastView = LayoutInflater.from(context)
                .inflate(R.layout.custom_toast_layout, null, false).apply {
                    with(findViewById<TextView>(R.id.toast_text)) {
                        text = message
                    }
                    with(findViewById<TextView>(R.id.toast_button)) {
                        gone()
                    }
                }
            toast.view = toastView
            return toast
        }
    }
}
