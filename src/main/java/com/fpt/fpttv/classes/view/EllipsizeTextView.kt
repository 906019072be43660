/*
 * Truncates the view's full text to fit maxLines, adding "..." at the end, middle or start
 * according to the ellipsize mode, and shows the shortened string instead. onTextChanged records
 * each externally set text in fullText and marks it stale. The next onDraw measures candidate
 * strings with StaticLayout at the content width and trims whole words, or single characters when
 * no space is left, until the result fits. It then sets that result under the programmaticChange
 * flag, so the write does not replace fullText.
 */
package com.fpt.fpttv.classes.view

import android.content.Context
import android.graphics.Canvas
import android.text.Layout
import android.text.StaticLayout
import android.text.TextUtils
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView

class EllipsizeTextView : AppCompatTextView {

    /**
     * True until truncation has run for the current fullText; onDraw clears it after processing.
     */
    private var isStale: Boolean = true

    /**
     * Set only while onDraw writes the truncated text, so onTextChanged can ignore that change.
     */
    private var programmaticChange: Boolean = false

    /**
     * Untruncated text; every truncation starts from this, not from the shown text.
     */
    private var fullText: String = text.toString()

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs, 0)

    /**
     * Lays out a candidate with the view's paint at the content width (width minus left and right
     * padding), so lineCount tells how many lines it would take.
     */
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

            var workingText = fullText

            // getMaxLines returns -1 when no line limit is set, and then the text is shown whole.
            if (maxLines != -1) {
                val layout = createWorkingLayout(workingText)

                val linesCount = layout.lineCount
                var lastLine: String

                if (linesCount > maxLines) {
                    when (ellipsize) {
                        // Starts from everything up to the end of the last allowed line, e.g.
                        // getLineEnd(2) for maxLines 3. The loop then cuts at the last space, or
                        // drops one character when no space remains, until the text plus "..."
                        // fits.
                        TextUtils.TruncateAt.END -> {
                            // Now, rather than measure each character, we get an approximation by brute-force
                            workingText = fullText.substring(0, layout.getLineEnd(maxLines - 1)).trim()
                            while (createWorkingLayout("$workingText...").lineCount > maxLines) {
                                val lastSpace = workingText.lastIndexOf(' ')
                                var lastSpcInt = lastSpace
                                // An empty string ends the loop even if "..." alone still
                                // overflows.
                                if (workingText.isEmpty()) {
                                    break
                                } else if (lastSpace == -1) {
                                    lastSpcInt = workingText.length - 1
                                }
                                workingText = workingText.substring(0, lastSpcInt)
                            }
                            workingText += "..."
                        }

                        TextUtils.TruncateAt.MIDDLE -> {
                            // First work out the first half
                            var end = layout.getLineEnd(maxLines / 2)

                            // Then work out where the tail starts, and will work on its beginning
                            val start = layout.getLineEnd(linesCount - 1) - end + 1

                            lastLine = fullText.substring(start).trim()
                            workingText = fullText.substring(0, end).trim()

                            // Cuts alternate between the two ends: the tail's leading word first,
                            // then the head's trailing word, until head, "..." and tail fit.
                            var first = true
                            while (createWorkingLayout("$workingText...${lastLine}").lineCount > maxLines) {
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
                                    var lastSpcInt = lastSpace
                                    if (lastSpace == -1) {
                                        lastSpcInt = workingText.length - 1
                                    }
                                    workingText = workingText.substring(0, lastSpcInt)
                                    first = true
                                }
                            }

                            workingText += "...$lastLine"
                        }

                        TextUtils.TruncateAt.START -> {
                            // Keep only the tail of the text; the "..." goes in front of it.
                            val start = layout.getLineStart(linesCount - maxLines - 1)

                            // Then we get the tail, and will work on its beginning
                            lastLine = fullText.substring(start).trim()

                            // Now, rather than measure each character, we get an approximation by brute-force
                            workingText = lastLine
                            while (createWorkingLayout("...$workingText").lineCount > maxLines) {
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

            // Writes only when the result differs from the shown text.
            if (workingText != text) {
                programmaticChange = true
                // The finally clears the flag even if setting the text throws, so later external
                // changes still reach fullText.
                try {
                    text = workingText
                } finally {
                    programmaticChange = false
                }
            }
            isStale = false
        }

        super.onDraw(canvas)
    }

    override fun onTextChanged(text: CharSequence?, start: Int, lengthBefore: Int, lengthAfter: Int) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter)
        // Only external changes refresh fullText and mark it stale; the write made in onDraw is
        // filtered out by the flag.
        if (!programmaticChange) {
            fullText = text.toString()
            isStale = true
        }
    }
}
