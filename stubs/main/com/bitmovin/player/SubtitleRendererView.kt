// Stand-in for the video player SDK (not served here): a view that shows a player's subtitles,
// with the text style and size settings subtitle views take.
package com.bitmovin.player

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import com.google.android.exoplayer2.ui.CaptionStyleCompat

abstract class SubtitleRendererView(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs) {
    abstract fun setPlayer(bitmovinPlayer: BitmovinPlayer?)
    abstract fun setApplyEmbeddedFontSizes(applyEmbeddedFontSizes: Boolean)
    abstract fun setApplyEmbeddedStyles(applyEmbeddedStyles: Boolean)
    abstract fun setBottomPaddingFraction(bottomPaddingFraction: Float)
    abstract fun setFixedTextSize(unit: Int, size: Float)
    abstract fun setFractionalTextSize(fractionOfHeight: Float)
    abstract fun setFractionalTextSize(fractionOfHeight: Float, ignorePadding: Boolean)
    abstract fun setStyle(style: CaptionStyleCompat)
    abstract fun setUserDefaultStyle()
    abstract fun setUserDefaultTextSize()
}
