/*
 * Turns an edit text into a password field with an eye icon as its end drawable that switches
 * masking on and off. Masking is switched by setting transformationMethod either to the shared
 * pwdMethod or to null. isPasswordShowing records the current mode, and the icon changes to match.
 * Every switch reads selectionEnd first and restores it afterwards so the cursor stays where it
 * was. onTouchEvent toggles the mode when a touch is released over the icon, and onLayout adds
 * left padding when the text is centered.
 */
package com.fpt.fpttv.classes.view

import android.annotation.SuppressLint
import android.content.Context
import android.text.method.PasswordTransformationMethod
import android.util.AttributeSet
import android.view.Gravity
import android.view.MotionEvent

import androidx.appcompat.widget.AppCompatEditText

import vn.belvelin.truyenhinh.foxy.R

class PasswordEditText(context: Context, attrs: AttributeSet) :
    androidx.appcompat.widget.AppCompatEditText(context, attrs) {
    var isPasswordShowing = false
    val pwdMethod = PasswordTransformationMethod()

    init {
        val position = selectionEnd
        transformationMethod = pwdMethod
        setSelection(position)

        setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, R.drawable.ic_eye_close, 0)

    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)

        // Runs only for CENTER or CENTER_HORIZONTAL gravity. The left padding becomes the icon's
        // width, for example 48 px for a 48 px icon, and the other three paddings become 0.
        if (changed && (gravity == Gravity.CENTER || gravity == Gravity.CENTER_HORIZONTAL)) {
            val drawableWidth = if (compoundDrawables[2]?.bounds != null)
                compoundDrawables[2].bounds.width()
            else 0

            setPadding(drawableWidth, 0, 0, 0)

            // Schedules a redraw 64 ms later so the new padding is painted.
            postInvalidateDelayed(64)
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent): Boolean {
        when (event.action) {
            MotionEvent.ACTION_UP -> {
                if (compoundDrawables[2] != null) {
                    // The hit zone is the icon width plus the right padding, measured from the
                    // right edge. With a width of 600, a 48 px icon and padding 0, any release at
                    // x 552 or more counts.
                    val drawableWidth = (compoundDrawables[2].bounds.width() + paddingRight)
                    val isDrawableRightClicked =
                        event.x.toInt() >= (this.width - drawableWidth)

                    if (isDrawableRightClicked) {
                        if (isPasswordShowing) {
                            isPasswordShowing = false
                            val position = selectionEnd
                            transformationMethod = pwdMethod
                            setSelection(position)
                            setCompoundDrawablesRelativeWithIntrinsicBounds(
                                0,
                                0,
                                R.drawable.ic_eye_close,
                                0
                            )
                        } else {
                            isPasswordShowing = true
                            val position = selectionEnd
                            transformationMethod = null
                            setSelection(position)
                            setCompoundDrawablesRelativeWithIntrinsicBounds(
                                0,
                                0,
                                R.drawable.ic_eye_open,
                                0
                            )
                        }
                        // The release is passed to the superclass as a cancel, so the tap on the
                        // icon is not handled as an ordinary release of the field.
                        event.action = MotionEvent.ACTION_CANCEL
                    }
                }
            }
        }
        return super.onTouchEvent(event)
    }
}
