/*
 * Builds a playback FrameLayout that adds a SubtitleView child during construction and keeps a
 * DefaultTrackSelector for video bitrate limits. Audio, subtitle and quality reads and selections
 * go through a lazily created TrackSelectorHelper, which setup configures. Listeners of any event
 * type share one list, and setting a fullscreen handler notifies the listeners of the matching
 * type.
 */
package vn.belvelin.truyenhinh.fplayer

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout

import com.google.android.exoplayer2.trackselection.DefaultTrackSelector

import vn.belvelin.truyenhinh.fplayer.config.PlayerConfig
import vn.belvelin.truyenhinh.fplayer.config.quality.AudioQuality
import vn.belvelin.truyenhinh.fplayer.config.quality.VideoQuality
import vn.belvelin.truyenhinh.fplayer.config.track.AudioTrack
import vn.belvelin.truyenhinh.fplayer.config.track.SubtitleTrack
import vn.belvelin.truyenhinh.fplayer.event.FullscreenHandlerAddedEvent
import vn.belvelin.truyenhinh.fplayer.listener.EventListener
import vn.belvelin.truyenhinh.fplayer.listener.OnFullscreenEventAddedListener
import vn.belvelin.truyenhinh.fplayer.ui.api.FullscreenHandler
import vn.belvelin.truyenhinh.fplayer.ui.subtitle.SubtitleView
import vn.belvelin.truyenhinh.fplayer.util.ThumbnailHelper
import vn.belvelin.truyenhinh.fplayer.util.TrackSelectorHelper

class FPlayerView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {
    /**
     * Created on first use by setup or by any track or quality accessor, so the helper is not
     * built until one of them runs.
     */
    private val mTrackHelper: TrackSelectorHelper by lazy { TrackSelectorHelper() }
    /**
     * Property initializers run in declaration order after FrameLayout's constructor, so this
     * child is attached as soon as the view exists.
     */
    private val mSubtitleView = SubtitleView(context).also { addView(it) }
    private val mThumbnailHelper: ThumbnailHelper by lazy { ThumbnailHelper() }
    private val mTrackSelector = DefaultTrackSelector()
    /**
     * Keeps listeners in insertion order and does not remove duplicates, so a listener added twice
     * is notified twice.
     */
    private val mEventListeners = ArrayList<EventListener<*>>()
    var playbackSpeed: Float
        get() = throw NullPointerException()
        set(value) {
            throw NullPointerException()
        }
    var volume: Int
        get() = throw NullPointerException()
        set(value) {
            throw NullPointerException()
        }

    fun <T : EventListener<*>> addEventListener(listener: T) {
        mEventListeners.add(listener)
    }

    fun setup(config: PlayerConfig) {
        mTrackHelper.setup(config)
    }

    /**
     * The parameters are built fresh from the view's context, so earlier selector parameters are
     * replaced rather than merged; with forced highest bitrate, a cap of 2000000 selects the
     * highest-bitrate video track at or under 2 Mbps.
     */
    fun setMaxSelectableVideoBitrate(bitrate: Int) {
        val trackParams = DefaultTrackSelector.ParametersBuilder(context)
            .setMaxVideoBitrate(bitrate)
            .setForceHighestSupportedBitrate(true)
        mTrackSelector.setParameters(trackParams)
    }

    /**
     * One event, stamped with the current time, is created and the same instance goes to each
     * registered OnFullscreenEventAddedListener in registration order; other listener types are
     * skipped.
     */
    fun setFullScreenHandler(fullscreenHandler: FullscreenHandler) {
        val event = FullscreenHandlerAddedEvent()
        mEventListeners.filterIsInstance<OnFullscreenEventAddedListener>().forEach { listener -> listener.onFullscreenHandlerAdded(event) }
    }

    val currentTime: Long
        get() = throw NullPointerException()

    val duration: Long
        get() = throw NullPointerException()

    val timeShift: Long
        get() = throw NullPointerException()

    val maxTimeShift: Long
        get() = throw NullPointerException()

    /**
     * Track and quality properties read through to the helper on every access, so they reflect its
     * current selection, not a cached copy.
     */
    val audio: AudioTrack
        get() = mTrackHelper.getSelectedAudio()
    val availableAudios: List<AudioTrack>
        get() = mTrackHelper.getAvailableAudios()

    fun setAudio(trackId : String) {
        mTrackHelper.setAudio(trackId)
    }

    val audioQuality: AudioQuality
        get() = mTrackHelper.getSelectedAudioQuality()

    fun setAudioQuality(qualityId: String) {
        mTrackHelper.setAudioQuality(qualityId)
    }
    val availableAudioQualities: List<AudioQuality>
        get() = mTrackHelper.getAvailableAudioQualities()
    val subtitle: SubtitleTrack
        get() = mTrackHelper.getSelectedSubtitle()
    val availableSubtitles: List<SubtitleTrack>
        get() = mTrackHelper.getAvailableSubtitles()

    fun setSubtitle(trackId: String?) {
        // A null id is passed on as an empty string, so the helper never receives null.
        mTrackHelper.setSubtitle(trackId ?: "")
    }

    val videoQuality: VideoQuality
        get() = mTrackHelper.getSelectedVideoQuality()

    fun setVideoQuality(qualityId: String) {
        mTrackHelper.setVideoQuality(qualityId)
    }

    val subtitleView: SubtitleView
        get() = mSubtitleView
    val availableVideoQualities: List<VideoQuality>
        get() = mTrackHelper.getAvailableVideoQualities()

}
