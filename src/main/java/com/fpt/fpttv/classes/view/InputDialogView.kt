/*
 * Builds a text-input dialog by inflating a layout into this view, labels its hint and buttons
 * from XML attributes, and reports each user action to a Callback with the edit field's current
 * text. Every handler reads callback when the event happens, so it can be assigned after
 * construction, and events before that do nothing. A tap on the root view removes the view from
 * its parent or reports the tap, depending on cancelable. The setters relabel the same inflated
 * children after construction.
 */
package com.fpt.fpttv.classes.view

import android.content.Context
import android.util.AttributeSet
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.FrameLayout
import android.widget.TextView

import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatTextView

import com.fpt.fpttv.R.styleable
import com.fpt.fpttv.classes.base.BaseDaggerActivity_MembersInjector

import vn.belvelin.truyenhinh.foxy.R

class InputDialogView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet?,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    /**
     * Inflating with a non-null root attaches the layout to this view and returns the root, so
     * dialogView is this view itself, and findViewById and dialogView.findViewById find the same
     * children.
     */
    var dialogView: View = LayoutInflater.from(context).inflate(R.layout.input_dialog_view, this)
    var callback: Callback? = null
    /**
     * True makes a root tap remove the view; false sends onOutsideClicked instead.
     */
    var cancelable: Boolean = true

    init {

        // Values are resolved from the layout's attribute set, the default style and the theme;
        // absent strings fall back to empty text.
        val styledAttributes =
            context.obtainStyledAttributes(attrs, styleable.InputDialogView, defStyleAttr, 0)
        // Index 0 feeds the hint, 2 the positive label and 1 the negative label.
        val hint = styledAttributes.getString(0) ?: ""
        val positiveText = styledAttributes.getString(2) ?: ""
        val negativeText = styledAttributes.getString(1) ?: ""

        dialogView.findViewById<AppCompatTextView>(R.id.tvPositive).text = positiveText
        dialogView.findViewById<AppCompatEditText>(R.id.etDialog).hint = hint

        // With empty text the negative button keeps the visibility set in the layout; only a given
        // label forces it visible.
        if (negativeText != "") {
            dialogView.findViewById<AppCompatTextView>(R.id.tvNegative).text = negativeText
            dialogView.findViewById<AppCompatTextView>(R.id.tvNegative).visibility = View.VISIBLE
        }

        // Recycled only after every read, because the TypedArray must not be used once recycled.
        styledAttributes.recycle()

        BaseDaggerActivity_MembersInjector.onClickDelay(findViewById<AppCompatTextView>(R.id.tvPositive)) {
            // A null Editable becomes "", so callbacks always receive a non-null string.
            callback?.onPositive(dialogView.findViewById<AppCompatEditText>(R.id.etDialog).text?.toString() ?: "")
        }
        BaseDaggerActivity_MembersInjector.onClickDelay(findViewById<AppCompatTextView>(R.id.tvNegative)) {
            callback?.onNegative(dialogView.findViewById<AppCompatEditText>(R.id.etDialog).text?.toString() ?: "")
        }

        findViewById<AppCompatEditText>(R.id.etDialog).setOnEditorActionListener(object : TextView.OnEditorActionListener {
            override fun onEditorAction(v: TextView?, actionId: Int, event: KeyEvent?): Boolean {
                // Only the Done action is reported; returning false leaves the action unconsumed,
                // so the editor's default handling still runs.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    callback?.onIMEActionDone(dialogView.findViewById<AppCompatEditText>(R.id.etDialog).text?.toString() ?: "")
                }
                return false
            }
        })

        // Clicking outside the dialog either closes it or reports the click
        BaseDaggerActivity_MembersInjector.onClick(this, 200L) {
            if (cancelable) {
                // A view that is not attached to a ViewGroup stays put and nothing is reported.
                if (parent is ViewGroup) {
                    (parent as ViewGroup).removeView(this@InputDialogView)
                }
            } else {
                callback?.onOutsideClicked(dialogView.findViewById<AppCompatEditText>(R.id.etDialog).text?.toString() ?: "")
            }
        }

    }

    fun setInputText(text: String) {
        dialogView.findViewById<AppCompatEditText>(R.id.etDialog).setText(text)
    }

    fun setInputHint(text: String) {
        dialogView.findViewById<AppCompatEditText>(R.id.etDialog).hint = text
    }

    fun setError(text: String) {
        dialogView.findViewById<AppCompatTextView>(R.id.tvDialogError).text = text
    }

    fun setPositiveText(text: String) {
        dialogView.findViewById<AppCompatTextView>(R.id.tvPositive).text = text
    }

    /**
     * Empty text hides the button with GONE so it takes no space, which differs from init, where
     * empty text leaves visibility untouched.
     */
    fun setNegativeText(text: String) {
        if (text.isEmpty()) {
            dialogView.findViewById<AppCompatTextView>(R.id.tvNegative).visibility = View.GONE
        } else {
            dialogView.findViewById<AppCompatTextView>(R.id.tvNegative).text = text
            dialogView.findViewById<AppCompatTextView>(R.id.tvNegative).visibility = View.VISIBLE
        }
    }

    /**
     * Each method gets the edit field's text as read at the moment of the event.
     */
    interface Callback {
        fun onPositive(text: String)
        fun onNegative(text: String)
        fun onIMEActionDone(text: String)
        fun onOutsideClicked(text: String)
    }
}
