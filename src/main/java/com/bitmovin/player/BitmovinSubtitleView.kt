package com.bitmovin.player

import android.content.Context
import android.content.res.Resources
import android.util.AttributeSet
import android.util.TypedValue
import com.bitmovin.player.api.event.data.CueEnterEvent
import com.bitmovin.player.api.event.data.CueExitEvent
import com.bitmovin.player.api.event.data.ErrorEvent
import com.bitmovin.player.api.event.data.SourceLoadEvent
import com.bitmovin.player.api.event.data.SourceUnloadedEvent
import com.bitmovin.player.api.event.listener.OnCueEnterListener
import com.bitmovin.player.api.event.listener.OnCueExitListener
import com.bitmovin.player.api.event.listener.OnErrorListener
import com.bitmovin.player.api.event.listener.OnSourceLoadListener
import com.bitmovin.player.api.event.listener.OnSourceUnloadedListener
import com.bitmovin.player.config.track.Cue
import com.bitmovin.player.SubtitleCueConverter as PlayerUtils
import com.google.android.exoplayer2.text.CaptionStyleCompat
import com.google.android.exoplayer2.text.Cue as ExoCue
import com.google.android.exoplayer2.ui.SubtitleView

/**
 * A View for displaying subtitles.
 * <p>
 * A SubtitleView displays subtitles for a [BitmovinPlayer] instance if it is added as a child view.
 * The easiest approach to use this view is to add a SubtitleView to your player's UI layout XML.
 *
 * <pre class="prettyprint">
 * &lt;com.bitmovin.player.BitmovinSubtitleView
 *   android:id="@+id/subtitle_view"
 *   android:layout_width="match_parent"
 *   android:layout_height="match_parent" /&gt;
 * </pre>
 *
 * Any subtitles currently being rendered by the player are automatically displayed by the
 * SubtitleView. Once the SubtitleView is bound to a player instance it takes care of clearing
 * subtitles on source loads, source unloads and errors.
 */
class BitmovinSubtitleView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : SubtitleRendererView(context, attrs) {

    private val subtitleView: SubtitleView = SubtitleViewHelper.createSubtitleView(context, attrs)
    private var player: BitmovinPlayer? = null
    /**
     * Insertion-ordered so cues render in the order they entered; an equal cue entering again
     * replaces its converted value in place.
     */
    private val cueMap: MutableMap<Cue, ExoCue> = LinkedHashMap()

    init {
        SubtitleViewHelper.addSubtitleView(this, subtitleView)
    }

    override fun setApplyEmbeddedFontSizes(applyEmbeddedFontSizes: Boolean) {
        subtitleView.setApplyEmbeddedFontSizes(applyEmbeddedFontSizes)
    }

    override fun setApplyEmbeddedStyles(applyEmbeddedStyles: Boolean) {
        subtitleView.setApplyEmbeddedStyles(applyEmbeddedStyles)
    }

    override fun setBottomPaddingFraction(bottomPaddingFraction: Float) {
        subtitleView.setBottomPaddingFraction(bottomPaddingFraction)
    }

    override fun setFixedTextSize(unit: Int, size: Float) {
        val context: Context? = subtitleView.context
        // Falls back to system display metrics when the view has no context.
        val resources: Resources = if (context == null) Resources.getSystem() else context.resources
        // Converts to pixels, e.g. 16 in COMPLEX_UNIT_SP at a scaled density of 2 gives 32 px.
        val textSize: Float = TypedValue.applyDimension(
            unit, size, resources.displayMetrics
        )
        // 2: absolute text size in pixels
        subtitleView.defaultTextSizeType = 2
        subtitleView.defaultTextSize = textSize
        subtitleView.updateOutput()
    }

    override fun setFractionalTextSize(fractionOfHeight: Float) {
        subtitleView.setFractionalTextSize(fractionOfHeight)
    }

    /**
     * Sets the [BitmovinPlayer] instance for auto synchronization.
     *
     *
     * The selected player will control which subtitles will be displayed by the SubtitleView.
     *
     * @param bitmovinPlayer The BitmovinPlayer instance.
     */
    override fun setPlayer(bitmovinPlayer: BitmovinPlayer?) {
        // Detach from the previous player first so its cue events can't repopulate the map after
        // it is cleared below.
        player?.run {
            removeEventListener(cueExitListener)
            removeEventListener(cueEnterListener)
            removeEventListener(sourceLoadListener)
            removeEventListener(sourceUnloadedListener)
            removeEventListener(errorListener)
        }
        // Runs even for null or the same player, so every rebind starts with an empty display.
        clearCues()
        bitmovinPlayer?.run {
            addEventListener(cueExitListener)
            addEventListener(cueEnterListener)
            addEventListener(sourceLoadListener)
            addEventListener(sourceUnloadedListener)
            addEventListener(errorListener)
        }
        // Assigned last; rebinding the same instance removes and then re-adds each listener.
        player = bitmovinPlayer
    }

    override fun setStyle(style: CaptionStyleCompat) {
        subtitleView.setStyle(style)
    }

    override fun setUserDefaultStyle() {
        subtitleView.setUserDefaultStyle()
    }

    override fun setUserDefaultTextSize() {
        subtitleView.setUserDefaultTextSize()
    }

    override fun setFractionalTextSize(fractionOfHeight: Float, ignorePadding: Boolean) {
        // 1: fraction of the height ignoring padding, 0: fraction of the height
        subtitleView.defaultTextSizeType = if (ignorePadding) 1 else 0
        subtitleView.defaultTextSize = fractionOfHeight
        subtitleView.updateOutput()
    }

    private val cueEnterListener: OnCueEnterListener = object : OnCueEnterListener {
        override fun onCueEnter(event: CueEnterEvent) {
            addCue(event.cue)
        }
    }

    private val cueExitListener: OnCueExitListener = object : OnCueExitListener {
        override fun onCueExit(event: CueExitEvent) {
            removeCue(event.cue)
        }
    }
    private val errorListener: OnErrorListener = object : OnErrorListener {
        override fun onError(event: ErrorEvent) {
            // Any player error unbinds the view entirely and clears cues; subtitles stay off until
            // setPlayer is called again.
            setPlayer(null)
        }
    }

    private val sourceUnloadedListener = object : OnSourceUnloadedListener {
        override fun onSourceUnloaded(event: SourceUnloadedEvent) {
            clearCues()
        }
    }
    private val sourceLoadListener = object : OnSourceLoadListener {
        override fun onSourceLoad(event: SourceLoadEvent) {
            clearCues()
        }
    }

    private fun addCue(cue: Cue) {
        // Converted once on enter; the stored value is reused on every refresh.
        val exoCue = PlayerUtils.createExoPlayerCueFromBitmovinCue(cue)
        cueMap[cue] = exoCue
        updateCues()
    }

    private fun removeCue(cue: Cue) {
        // Lookup relies on the exit event's cue equaling the entered one; an unknown cue leaves
        // the map unchanged but still refreshes.
        cueMap.remove(cue)
        updateCues()
    }

    private fun updateCues() {
        // Passes a fresh list, so later map changes don't alter the list given to the view.
        subtitleView.setCues(cueMap.values.toMutableList())
    }

    private fun clearCues() {
        cueMap.clear()
        // Null removes all cues from the view.
        subtitleView.setCues(null)
    }

}
