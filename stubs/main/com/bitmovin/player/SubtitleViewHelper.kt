// Stand-in for the video player SDK (not served here): builds the ExoPlayer SubtitleView that a
// subtitle renderer view draws cues with, and sets its default text size: a size type (0 fraction
// of the view, 1 fraction ignoring padding, 2 fixed pixels) and value are kept until updateOutput
// applies them.
package com.bitmovin.player

import android.content.Context
import android.util.AttributeSet
import android.util.TypedValue
import android.view.ViewGroup
import com.google.android.exoplayer2.ui.SubtitleView
import java.util.WeakHashMap

internal object SubtitleViewHelper {
    fun createSubtitleView(context: Context, attrs: AttributeSet?): SubtitleView = SubtitleView(context, attrs)

    fun addSubtitleView(parent: ViewGroup, subtitleView: SubtitleView) {
        parent.addView(subtitleView, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
    }
}

private class TextSize(var type: Int = 0, var size: Float = 0.0533f)

private val textSizes = WeakHashMap<SubtitleView, TextSize>()

private val SubtitleView.textSize: TextSize get() = textSizes.getOrPut(this) { TextSize() }

internal var SubtitleView.defaultTextSizeType: Int
    get() = textSize.type
    set(value) {
        textSize.type = value
    }

internal var SubtitleView.defaultTextSize: Float
    get() = textSize.size
    set(value) {
        textSize.size = value
    }

internal fun SubtitleView.updateOutput() {
    val pending = textSize
    when (pending.type) {
        2 -> setFixedTextSize(TypedValue.COMPLEX_UNIT_PX, pending.size)
        1 -> setFractionalTextSize(pending.size, true)
        else -> setFractionalTextSize(pending.size, false)
    }
}
