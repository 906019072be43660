// Stand-in for the video player SDK (not served here): the channel to a default (non-CAF v3) cast
// receiver: commands are carried out on the session's RemoteMediaClient; the receiver's state and
// session changes come back through a CafStateConverter on the cast bus.
package com.bitmovin.player.cast.messaging

import android.os.Handler
import com.bitmovin.player.api.event.data.BitmovinPlayerEvent
import com.bitmovin.player.component.BasePlayerComponent
import com.bitmovin.player.component.TimeConverter
import com.bitmovin.player.config.media.SourceConfiguration
import com.bitmovin.player.config.media.SourceType
import com.bitmovin.player.events2.EventBus
import com.bitmovin.player.license.CastStateStore
import com.bitmovin.player.util.TimeUnits
import com.bitmovin.player.util.MainThread
import com.google.android.gms.cast.MediaInfo
import com.google.android.gms.cast.MediaLoadRequestData
import com.google.android.gms.cast.MediaMetadata
import com.google.android.gms.cast.MediaSeekOptions
import com.google.android.gms.cast.framework.CastContext
import com.google.android.gms.cast.framework.media.RemoteMediaClient
import kotlin.reflect.KClass
import org.json.JSONObject

internal class CastEventSource(
    private val castContext: CastContext,
    private val mainHandler: Handler,
    castEmitter: EventBus,
    private val store: CastStateStore
) : BasePlayerComponent(), CastEventBus {
    private val converter = CafStateConverter(castContext, castEmitter, castEmitter, mainHandler)

    override fun start() {
        converter.initialize()
        super.start()
    }

    override fun stop() {
        super.stop()
        converter.dispose()
    }

    override fun release() {
        converter.reset()
    }

    override fun dispatchCommand(command: String?, vararg arguments: Any?) {
        if (!isActive()) return
        MainThread.runOnMainThread(mainHandler) {
            val client = castContext.sessionManager.currentCastSession?.takeIf { it.isConnected }?.remoteMediaClient
                ?: return@runOnMainThread
            when (command) {
                "play" -> client.play()
                "pause" -> client.pause()
                "seek" -> client.seek(MediaSeekOptions.Builder().setPosition(TimeUnits.secondsToMillis(arguments[0] as Double)).build())
                "timeShift" -> timeShift(client, arguments[0] as Double)
                "setVolume" -> client.setStreamVolume((arguments[0] as Int) / 100.0)
                "mute" -> client.setStreamMute(true)
                "unmute" -> client.setStreamMute(false)
                "setPlaybackSpeed" -> client.setPlaybackRate((arguments[0] as Float).toDouble())
                "setAudio", "setSubtitle" -> setTrack(client, command, arguments[0] as String?)
                "load" -> (arguments[0] as? SourceConfiguration ?: store.source)?.let { load(client, it, arguments.getOrNull(1) as? Double) }
                "unload" -> client.stop()
                "endSession" -> castContext.sessionManager.endCurrentSession(true)
            }
        }
    }

    private fun timeShift(client: RemoteMediaClient, offset: Double) {
        val target = if (offset > 0) TimeConverter.convertTimeShiftOffset(offset) else offset
        client.seek(
            MediaSeekOptions.Builder()
                .setPosition(client.approximateLiveSeekableRangeEnd + TimeUnits.secondsToMillis(target))
                .setIsSeekToInfinite(target == 0.0)
                .build()
        )
    }

    private fun setTrack(client: RemoteMediaClient, command: String, trackId: String?) {
        val status = client.mediaStatus
        val kind = if (command == "setAudio") getAudio(status) else getText(status)
        val others = status?.activeTrackIds?.filter { it !in kind }.orEmpty().toMutableList()
        trackId?.toLongOrNull()?.let { others += it }
        client.setActiveMediaTracks(others.toLongArray())
    }

    private fun getAudio(status: com.google.android.gms.cast.MediaStatus?) = com.bitmovin.player.cast.getAudioMediaTracks(status).map { it.id }
    private fun getText(status: com.google.android.gms.cast.MediaStatus?) = com.bitmovin.player.cast.getTextMediaTracks(status).map { it.id }

    private fun load(client: RemoteMediaClient, source: SourceConfiguration, startTime: Double?) {
        val item = source.getFirstSourceItem() ?: return
        val contentType = when (item.type) {
            SourceType.DASH -> "application/dash+xml"
            SourceType.HLS -> "application/x-mpegurl"
            else -> "video/mp4"
        }
        val metadata = MediaMetadata(MediaMetadata.MEDIA_TYPE_MOVIE).apply {
            item.title?.let { putString(MediaMetadata.KEY_TITLE, it) }
        }
        val info = MediaInfo.Builder(item.url)
            .setContentType(contentType)
            .setStreamType(MediaInfo.STREAM_TYPE_BUFFERED)
            .setMetadata(metadata)
            .build()
        // The receiver application gets the stylesheet and custom settings of the remote control
        // configuration with the media.
        val remote = store.config.remoteControlConfiguration
        val receiverConfig = JSONObject().apply {
            remote?.receiverStylesheetUrl?.let { put("receiverStylesheetUrl", it) }
            remote?.customReceiverConfiguration?.forEach { (key, value) -> put(key, value) }
        }
        val request = MediaLoadRequestData.Builder()
            .setMediaInfo(info)
            .setCustomData(receiverConfig)
            .setAutoplay(store.config.playbackConfiguration?.isAutoplayEnabled == true)
            .setCurrentTime(TimeUnits.secondsToMillis(startTime ?: source.getStartOffset()))
            .build()
        client.load(request)
    }

    override fun <E : BitmovinPlayerEvent> addListener(eventClass: KClass<E>, eventListener: (E) -> Unit) =
        converter.addListener(eventClass, eventListener)

    override fun <E : BitmovinPlayerEvent> removeListener(eventClass: KClass<E>, eventListener: (E) -> Unit) =
        converter.removeListener(eventClass, eventListener)
}
