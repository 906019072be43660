/*
 * A radio button that reads its label and colour from XML and reports real check changes to the
 * group that holds it.
 */
package com.fpt.fpttv.classes.view

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatRadioButton
import com.fpt.fpttv.R

/**
 * A radio button of the app's settings and lists. Indices into R.styleable.CustomRadioButtonView:
 * 0 = its label (radioText), 1 = the label's colour (radioTextColor). A CustomRadioGroupView keeps
 * one checked among its buttons.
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
            a.getString(0)?.let { text = it }
            // The colour is applied only when set in XML; otherwise the theme colour stays.
            if (a.hasValue(1)) setTextColor(a.getColor(1, currentTextColor))
            a.recycle()
        }
    }

    override fun setChecked(checked: Boolean) {
        // Compared before super changes isChecked; checking an already checked button reports
        // nothing.
        val changed = checked != isChecked
        super.setChecked(checked)
        // The group's callback runs after the new state is in place.
        if (changed) onCheckedChangeWidgetListener?.invoke(this, checked)
    }
}
