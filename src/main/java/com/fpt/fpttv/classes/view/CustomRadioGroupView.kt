/*
 * Keeps one CustomRadioButtonView checked in a LinearLayout tree. Each button found, at inflation
 * or when added, gets the group's callback. A check unchecks the other buttons under a guard, and
 * checkedId tracks the result.
 */
package com.fpt.fpttv.classes.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import com.fpt.fpttv.R

/**
 * A group of CustomRadioButtonViews, at any depth in its layout, of which one at most is checked:
 * checking a button unchecks the others, and the listener hears of every change with the id of
 * the button checked. Index 0 of R.styleable.CustomRadioGroupView is the id of the button checked
 * at start.
 */
class CustomRadioGroupView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : LinearLayout(context, attrs) {

    interface OnCheckedChangeListener {
        fun onCheckedChanged(radioGroup: View, view: View?, isChecked: Boolean, checkedId: Int)
    }

    private var listener: OnCheckedChangeListener? = null
    private var initialCheckedId: Int = View.NO_ID
    private var protectFromCheckedChange = false

    /** Id of the checked button, or View.NO_ID. */
    var checkedId: Int = View.NO_ID
        private set

    init {
        if (attrs != null) {
            val a = context.obtainStyledAttributes(attrs, R.styleable.CustomRadioGroupView)
            initialCheckedId = a.getResourceId(0, View.NO_ID)
            a.recycle()
        }
    }

    fun setOnCheckedChangeListener(listener: OnCheckedChangeListener?) {
        this.listener = listener
    }

    override fun onFinishInflate() {
        super.onFinishInflate()
        buttons(this).forEach { attach(it) }
        // Runs after every button is attached, so checking the initial one goes through
        // onButtonChanged and the listener.
        if (initialCheckedId != View.NO_ID) findViewById<CustomRadioButtonView>(initialCheckedId)?.isChecked = true
    }

    override fun onViewAdded(child: View?) {
        super.onViewAdded(child)
        // A child ViewGroup is searched too, so buttons inside a row added later are attached.
        if (child != null) buttons(child).forEach { attach(it) }
    }

    fun check(id: Int) {
        findViewById<CustomRadioButtonView>(id)?.isChecked = true
    }

    fun clearCheck() {
        buttons(this).forEach { it.isChecked = false }
    }

    private fun attach(button: CustomRadioButtonView) {
        button.onCheckedChangeWidgetListener = { view, isChecked -> onButtonChanged(view, isChecked) }
        // A button already checked when attached becomes checkedId; with several, the last one
        // attached wins.
        if (button.isChecked) checkedId = button.id
    }

    private fun onButtonChanged(button: CustomRadioButtonView, isChecked: Boolean) {
        // Unchecking the other buttons calls back here for each of them; the guard skips those
        // calls, so the listener hears only of the button just checked.
        if (protectFromCheckedChange) return
        if (isChecked) {
            protectFromCheckedChange = true
            buttons(this).filter { it !== button && it.isChecked }.forEach { it.isChecked = false }
            protectFromCheckedChange = false
            checkedId = button.id
        } else if (checkedId == button.id) {
            checkedId = View.NO_ID
        }
        // Unchecks are reported too, with the button's own id as checkedId, not the group's.
        listener?.onCheckedChanged(this, button, isChecked, button.id)
    }

    private fun buttons(view: View): List<CustomRadioButtonView> = when (view) {
        is CustomRadioButtonView -> listOf(view)
        is ViewGroup -> (0 until view.childCount).flatMap { buttons(view.getChildAt(it)) }
        else -> emptyList()
    }
}
