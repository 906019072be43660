/*
 * Turns named player commands into calls on the current Cast receiver's remote media client, and
 * hands all event listener registration to the CAF state converter. dispatchCommand ignores every
 * command while the component is inactive. It reads the first argument as the type each command
 * expects, and unknown commands do nothing. Each remote call runs on the main handler and returns
 * quietly when there is no connected session. stop resets the converter before the base stop runs.
 */
package com.bitmovin.player.cast.messaging

import android.os.Handler
import com.bitmovin.player.api.event.data.BitmovinPlayerEvent
import com.bitmovin.player.cast.getAudioMediaTracks
import com.bitmovin.player.cast.getTextMediaTracks
import com.bitmovin.player.component.BasePlayerComponent
import com.bitmovin.player.component.TimeConverter
import com.bitmovin.player.events.EventListener
import com.bitmovin.player.events.EventListenerRegistry
import com.bitmovin.player.util.TimeUnits
import com.bitmovin.player.util.MainThread as PlayerUtils
import com.google.android.gms.cast.MediaSeekOptions
import com.google.android.gms.cast.MediaStatus
import com.google.android.gms.cast.MediaTrack
import com.google.android.gms.cast.framework.CastContext
import kotlin.reflect.KClass

internal class CastMessagingController(
    val castContext: CastContext,
    private val mainHandler: Handler,
    private val cafStateConverter: CafStateConverter,
) : BasePlayerComponent(), CastEventBus, EventListenerRegistry {

    override fun dispatchCommand(
        command: String?,
        vararg arguments: Any?,
    ) {
        if (!isActive()) {
            return
        }
        when (command) {
            "setPlaybackSpeed" -> {
                // first() throws on an empty argument list, and the cast throws if the value has
                // another type; the other commands behave the same way.
                val speed = arguments.first() as Float
                setPlaybackSpeed(speed)
            }
            "setAudio" -> {
                val audioTrackId = arguments.first() as String?
                setAudio(audioTrackId)
            }
            "setSubtitle" -> {
                val subtitleTrackId = arguments.first() as String?
                setSubtitle(subtitleTrackId)
            }
            "timeShift" -> {
                val offset = arguments.first() as Double
                timeShift(offset)
            }
        }
    }

    private fun setPlaybackSpeed(rate: Float) = PlayerUtils.runOnMainThread(mainHandler) {
        val client = castContext.sessionManager.currentCastSession?.takeIf {
            it.isConnected
        }?.remoteMediaClient ?: return@runOnMainThread
        // The receiver takes the rate as a Double, so the Float is widened.
        client.setPlaybackRate(rate.toDouble())
    }

    override fun stop() {
        cafStateConverter.reset()
        super.stop()
    }

    private fun setAudio(audioTrackId: String?) = setActiveTracks(audioTrackId) { getAudioMediaTracks(it) }

    private fun setSubtitle(subtitleTrackId: String?) = setActiveTracks(subtitleTrackId) { getTextMediaTracks(it) }

    /**
     * Builds the new active set from three parts: the ids of tracks of the chosen kind, the active
     * ids that are not of that kind, and the new id if it parses. For example, active [1, 5],
     * audio tracks [1, 2] and trackId "2" give [5, 2].
     */
    private fun setActiveTracks(
        trackId: String?,
        trackSelector: (MediaStatus?) -> List<MediaTrack>,
    ) {
        PlayerUtils.runOnMainThread(mainHandler) {
            val client = castContext.sessionManager.currentCastSession?.takeIf {
                it.isConnected
            }?.remoteMediaClient ?: return@runOnMainThread
            // The selector is given mediaStatus, which may be null.
            val currentMediaTracks = trackSelector(client.mediaStatus).map(MediaTrack::getId)
            // Keep the active tracks of other kinds, replace those of the selected kind
            val activeTrackIds = client.mediaStatus
                ?.activeTrackIds
                ?.filter { !currentMediaTracks.contains(it) }
                ?.toMutableList()
                ?: mutableListOf()

            // A null or non-numeric id adds nothing, so that kind ends up with no active track.
            trackId?.toLongOrNull()?.let {
                activeTrackIds.add(it)
            }
            client.setActiveMediaTracks(activeTrackIds.toLongArray())
        }
    }

    private fun timeShift(offset: Double) {
        // Time shifting only applies to live content; for other content the request is ignored.
        if (!cafStateConverter.getCurrentState().isLive) return

        // Only positive offsets go through the converter; zero and negative offsets are used as
        // given.
        val targetOffset = if (offset > .0) TimeConverter.convertTimeShiftOffset(offset) else offset
        PlayerUtils.runOnMainThread(mainHandler) {
            val client = castContext.sessionManager.currentCastSession?.takeIf {
                it.isConnected
            }?.remoteMediaClient ?: return@runOnMainThread
            // The offset in seconds is added to the approximate live seekable end in milliseconds;
            // for an end of 600000 and an offset of -30, the position is 570000.
            val seekPositionMillis = client.approximateLiveSeekableRangeEnd + TimeUnits.secondsToMillis(targetOffset)
            val seekOptions = MediaSeekOptions.Builder()
                .setPosition(seekPositionMillis)
                .setIsSeekToInfinite(targetOffset == .0)
                .build()
            client.seek(seekOptions)
        }
    }

    override fun release() {
        // no-op
    }

    /**
     * All four listener methods delegate to cafStateConverter, so listeners receive the events
     * that it produces.
     */
    override fun <E : BitmovinPlayerEvent> addListener(eventClass: Class<E>, eventListener: EventListener<E>) {
        cafStateConverter.addListener(eventClass, eventListener)
    }

    override fun <E : BitmovinPlayerEvent> addListener(eventClass: KClass<E>, action: (event: E) -> Unit) {
        cafStateConverter.addListener(eventClass, action)
    }

    override fun <E : BitmovinPlayerEvent> removeListener(eventClass: Class<E>, eventListener: EventListener<E>) {
        cafStateConverter.removeListener(eventClass, eventListener)
    }

    override fun <E : BitmovinPlayerEvent> removeListener(eventClass: KClass<E>, action: (event: E) -> Unit) {
        cafStateConverter.removeListener(eventClass, action)
    }
}
