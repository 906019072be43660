package com.fpt.fpttv.classes.view

import android.content.Context
import android.graphics.drawable.Drawable
import android.graphics.drawable.StateListDrawable
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatRadioButton
import com.fpt.fpttv.R

/**
 * A radio button drawn with the app's own images. Indices into R.styleable.CustomRadioButtonView:
 * 0 = image when checked, 1 = image when not checked; without them the platform button is kept.
 * A CustomRadioGroupView keeps one checked among its buttons.
 */
class CustomRadioButtonView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = android.R.attr.radioButtonStyle
) : AppCompatRadioButton(context, attrs, defStyleAttr) {

    /** Called by the group when this button changes state. */
    internal var onCheckedChangeWidgetListener: ((CustomRadioButtonView, Boolean) -> Unit)? = null

    init {
        if (attrs != null) {
            val a = context.obtainStyledAttributes(attrs, R.styleable.CustomRadioButtonView)
            val checkedImage: Drawable? = a.getDrawable(0)
            val uncheckedImage: Drawable? = a.getDrawable(1)
            a.recycle()
            if (checkedImage != null && uncheckedImage != null) {
                buttonDrawable = StateListDrawable().apply {
                    addState(intArrayOf(android.R.attr.state_checked), checkedImage)
                    addState(intArrayOf(), uncheckedImage)
                }
            }
        }
    }

    override fun setChecked(checked: Boolean) {
        val changed = checked != isChecked
        super.setChecked(checked)
        if (changed) onCheckedChangeWidgetListener?.invoke(this, checked)
    }
}
