/*
 * Does the same word-trimming truncation as a plain ellipsizing view, but reserves room for a
 * trailing "Xem thêm" link and shows the result as HTML-parsed spannable text with a
 * ClickableSpan. The mode comes from ellipsizeCustom, which setEllipsize fills while passing null
 * to the superclass. onTextChanged stores external text in fullText and marks it stale. onDraw
 * then calls resetText, which callers may also invoke directly. Taps on the span go to
 * viewMoreOnClickListener, and LinkMovementMethod is installed so the span receives them.
 */
package com.fpt.fpttv.classes.view

import android.content.Context
import android.graphics.Canvas
import android.text.Html
import android.text.Layout
import android.text.SpannableStringBuilder
import android.text.StaticLayout
import android.text.TextPaint
import android.text.TextUtils
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.util.AttributeSet
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import vn.belvelin.truyenhinh.foxy.R

class EllipsizeTextViewWithViewMore : AppCompatTextView {

    /**
     * Must be assigned before any span is tapped, otherwise reading this lateinit property throws
     * UninitializedPropertyAccessException.
     */
    lateinit var viewMoreOnClickListener: ExpandableTextView

    private var isStale: Boolean = true

    private var programmaticChange: Boolean = false

    /**
     * Starts empty and is filled only by onTextChanged, for text not written by resetText.
     */
    private var fullText: String = ""

    /**
     * resetText replaces this with a new span each time it builds spannable text.
     */
    var clickableSpan: ClickableSpan? = null

    /**
     * Truncation mode read by resetText and set through setEllipsize.
     */
    var ellipsizeCustom: TextUtils.TruncateAt? = null

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs, 0)

    private fun createWorkingLayout(workingText: String): Layout {
        return StaticLayout(
            workingText,
            paint,
            width - paddingLeft - paddingRight, Layout.Alignment.ALIGN_NORMAL, 1.0f, 0.0f, false
        )
    }

    override fun onDraw(canvas: Canvas) {

        if (isStale) {
            // Do processing here, so we don't do it on every draw.
            resetText()
        }

        super.onDraw(canvas)
    }

    override fun onTextChanged(text: CharSequence?, start: Int, lengthBefore: Int, lengthAfter: Int) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter)
        if (!programmaticChange) {
            fullText = text.toString()
            isStale = true
        }
    }

    /**
     * Rebuilds the shown text from fullText. It does not check isStale, so a direct call
     * reprocesses even when nothing changed.
     */
    fun resetText() {
        var workingText = fullText
        // Int.MAX_VALUE counts as no limit as well as -1, and then the text is not trimmed.
        if (maxLines != -1 && maxLines != Int.MAX_VALUE) {
            val layout = createWorkingLayout(workingText)

            val linesCount = layout.lineCount
            var lastLine: String

            if (linesCount > maxLines) {
                when (ellipsizeCustom) {
                    // Measures with "...Xem thêm" appended so the later link still fits within
                    // maxLines, but only "..." is added here; the link text is appended further
                    // down.
                    TextUtils.TruncateAt.END -> {
                        // Now, rather than measure each character, we get an approximation by brute-force
                        workingText = fullText.substring(0, layout.getLineEnd(maxLines - 1)).trim()
                        while (createWorkingLayout("$workingText...Xem thêm").lineCount > maxLines) {
                            val lastSpace = workingText.lastIndexOf(' ')
                            val lastSpcInt = if (lastSpace == -1) {
                                workingText.length - 1
                            } else {
                                lastSpace
                            }
                            workingText = workingText.substring(0, lastSpcInt)
                        }
                        workingText += "..."
                    }

                    // Uses the same alternating head and tail trimming as the plain view, but
                    // measures with the link text after the tail.
                    TextUtils.TruncateAt.MIDDLE -> {
                        // First work out the first half
                        var end = layout.getLineEnd(maxLines / 2)

                        // Then work out where the tail starts, and will work on its beginning
                        val start = layout.getLineEnd(linesCount - 1) - end + 1

                        lastLine = fullText.substring(start).trim()
                        workingText = fullText.substring(0, end).trim()

                        var first = true
                        while (createWorkingLayout("$workingText...${lastLine}Xem thêm").lineCount > maxLines) {
                            val lastSpace: Int
                            if (first) {
                                lastSpace = lastLine.indexOf(' ')
                                if (lastSpace == -1) {
                                    lastLine = lastLine.substring(1)
                                } else {
                                    lastLine = lastLine.substring(lastSpace + 1)
                                }
                                first = false
                            } else {
                                lastSpace = workingText.lastIndexOf(' ')
                                val lastSpcInt = if (lastSpace == -1) {
                                    workingText.length - 1
                                } else {
                                    lastSpace
                                }
                                workingText = workingText.substring(0, lastSpcInt)
                                first = true
                            }
                        }

                        workingText += "...$lastLine"
                    }

                    // The tail starts one line above those that can be shown. Words come off its
                    // front until "...", the tail and the link text fit together.
                    TextUtils.TruncateAt.START -> {
                        // Keep only the tail of the text; the "..." goes in front of it.
                        val start = layout.getLineStart(linesCount - maxLines - 1)

                        // Then we get the tail, and will work on its beginning
                        lastLine = fullText.substring(start).trim()

                        // Now, rather than measure each character, we get an approximation by brute-force
                        workingText = lastLine
                        while (createWorkingLayout("...$workingText" + "Xem thêm").lineCount > maxLines) {
                            val lastSpace = workingText.indexOf(' ')
                            workingText = if (lastSpace == -1) {
                                workingText.substring(1)
                            } else {
                                workingText.substring(lastSpace + 1)
                            }
                        }
                        workingText = "...$workingText"
                    }
                    else -> {}
                }
            }
        }

        var viewMoreText = "Xem thêm"

        // Rebuilds spans and text only when the result differs from the current text.
        if (workingText != text) {
            var sp: SpannableStringBuilder? = null
            if (maxLines == -1) {
                viewMoreText = "Ẩn bớt"
            }
            // With a real line limit, the link text is appended and the whole string is parsed as
            // HTML. The span covers the last viewMoreText.length characters of the parsed string,
            // e.g. parsed length 120 gives 112 to 120. Offsets come from the parsed string because
            // tags and entities change the length.
            if (maxLines != -1 && maxLines != Int.MAX_VALUE) {
                workingText = "$workingText$viewMoreText"
                val html = Html.fromHtml(workingText)
                val length: Int = html.toString().length
                val start = length - viewMoreText.length
                sp = SpannableStringBuilder(html)

                clickableSpan = object : ClickableSpan() {
                    override fun onClick(widget: View) {
                        viewMoreOnClickListener.onClick(widget)
                    }

                    override fun updateDrawState(ds: TextPaint) {
                        ds.isUnderlineText = false
                        // Draws the link without underline in the colorYellow resource.
                        ds.color = ContextCompat.getColor(context, R.color.colorYellow)
                    }
                }
                sp.setSpan(
                    clickableSpan,
                    start,
                    start + viewMoreText.length,
                    0
                )
            } else if (maxLines != Int.MAX_VALUE) {
                // Reached only when maxLines is -1. The whole parsed text becomes one
                // un-underlined clickable span, so a tap anywhere on it goes to the listener.
                val html = Html.fromHtml(workingText)
                val length: Int = html.toString().length
                sp = SpannableStringBuilder(html)
                clickableSpan = object : ClickableSpan() {
                    override fun onClick(widget: View) {
                        viewMoreOnClickListener.onClick(widget)
                    }

                    override fun updateDrawState(ds: TextPaint) {
                        ds.isUnderlineText = false
                    }
                }
                sp.setSpan(
                    clickableSpan,
                    0,
                    length,
                    0
                )
            }
            // A ClickableSpan receives taps only when a LinkMovementMethod is set on the view.
            movementMethod = LinkMovementMethod.getInstance()
            programmaticChange = true
            try {
                // sp stays null when maxLines is Int.MAX_VALUE, so the text is then set as a plain
                // string without spans.
                if (sp != null) {
                    setText(sp, TextView.BufferType.SPANNABLE)
                } else {
                    text = workingText
                }
            } finally {
                programmaticChange = false
            }
        }
        isStale = false
    }

    /**
     * Keeps the requested mode for resetText and always hands null to the superclass, so TextView
     * never ellipsizes on its own and the custom trimming is the only truncation.
     */
    override fun setEllipsize(where: TextUtils.TruncateAt?) {
        if (ellipsizeCustom != where) {
            ellipsizeCustom = where
        }
        super.setEllipsize(null)
    }

}
