/*
 * Wraps ExoPlayer's subtitle view in a FrameLayout that can be built from code or from a layout
 * with attributes.
 */
package vn.belvelin.truyenhinh.fplayer.ui.subtitle

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout

/**
 * The view FPlayerView draws its subtitle cues in: it holds ExoPlayer's subtitle view, filling it.
 */
class SubtitleView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : FrameLayout(context, attrs) {
    /**
     * Made with the wrapper's own context and kept private, so callers reach only the frame.
     */
    private val cueView = com.google.android.exoplayer2.ui.SubtitleView(context)

    init {
        // Added in init, so the child exists from construction and fills the frame.
        addView(cueView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT)
    }
}
