/*
 * A FrameLayout that holds one EllipsizeTextViewWithViewMore and receives that view's link taps as
 * onClick. Only the line limit changes between the two states: collapsed uses collapsedLines and
 * expanded uses -1, while isCollapsed records which state is in force. setText sets the state and
 * the text together. onClick flips the state and then has the inner view redo its text.
 */
package com.fpt.fpttv.classes.view

import android.content.Context
import android.text.TextUtils
import android.text.method.LinkMovementMethod
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout

/**
 * A description that opens and closes: collapsed it shows collapsedLines lines ending in a
 * "Xem thêm" link, expanded the whole text ending in "Ẩn bớt" (the links of
 * EllipsizeTextViewWithViewMore, which report their taps here).
 */
class ExpandableTextView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : FrameLayout(context, attrs), View.OnClickListener {

    /**
     * This is copied into maxLines only by init, setText and onClick, so changing it later takes
     * effect at the next call or tap.
     */
    var collapsedLines = 3

    var isCollapsed = true
        private set

    private val textView = EllipsizeTextViewWithViewMore(context, null).apply {
        viewMoreOnClickListener = this@ExpandableTextView
        ellipsizeCustom = TextUtils.TruncateAt.END
        movementMethod = LinkMovementMethod.getInstance()
        // This initializer runs before init, so it uses the default 3. init sets maxLines again
        // once the XML attribute has been read.
        maxLines = collapsedLines
    }

    init {
        if (attrs != null) {
            // Index 9 of R.styleable.ExpandableTextView is maxCollapsedLines.
            val a = context.obtainStyledAttributes(attrs, com.fpt.fpttv.R.styleable.ExpandableTextView)
            collapsedLines = a.getInt(9, collapsedLines)
            a.recycle()
            textView.maxLines = collapsedLines
        }
        addView(textView, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))
    }

    /**
     * Shows the text, collapsed or whole.
     */
    fun setText(text: String?, collapsed: Boolean) {
        isCollapsed = collapsed
        // The limit is set before the text so the text is first laid out under the right limit.
        textView.maxLines = if (collapsed) collapsedLines else -1
        textView.text = text ?: ""
    }

    /** The tap on "Xem thêm" or "Ẩn bớt": switches between the two states. */
    override fun onClick(v: View?) {
        isCollapsed = !isCollapsed
        textView.maxLines = if (isCollapsed) collapsedLines else -1
        // maxLines changes before resetText and invalidate, so both work with the new limit.
        textView.resetText()
        textView.invalidate()
    }
}
