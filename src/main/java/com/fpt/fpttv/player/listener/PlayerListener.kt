/*
 * Declares the callbacks through which player events reach a listener: Bitmovin lifecycle, source,
 * seek and fullscreen events are passed on as event objects, while chapter changes and elapsed
 * time arrive as plain values.
 */
package com.fpt.fpttv.player.listener

import com.bitmovin.player.api.event.data.DestroyEvent
import com.bitmovin.player.api.event.data.ErrorEvent
import com.bitmovin.player.api.event.data.FullscreenEnterEvent
import com.bitmovin.player.api.event.data.FullscreenExitEvent
import com.bitmovin.player.api.event.data.PausedEvent
import com.bitmovin.player.api.event.data.PlaybackFinishedEvent
import com.bitmovin.player.api.event.data.PlayingEvent
import com.bitmovin.player.api.event.data.ReadyEvent
import com.bitmovin.player.api.event.data.SeekedEvent
import com.bitmovin.player.api.event.data.SourceLoadedEvent
import com.bitmovin.player.api.event.data.SourceUnloadedEvent
import com.fpt.fpttv.data.model.entity.CreditItem

/**
 * No member has a default body, so every implementer must override all of them, even callbacks it
 * ignores.
 */
interface PlayerListener {

    fun onReady(event: ReadyEvent)
    fun onPlaying(event: PlayingEvent)
    fun onPaused(event: PausedEvent)
    fun onPlaybackFinished(event: PlaybackFinishedEvent)
    fun onError(event: ErrorEvent)
    fun onDestroyed(event: DestroyEvent)
    fun onSourceLoaded(event: SourceLoadedEvent)
    fun onSourceUnloaded(event: SourceUnloadedEvent)
    fun onSeeked(event: SeekedEvent)
    /**
     * currentItem is null when playback enters the first segment; nextItem is always set.
     */
    fun onNewTOCEntered(
        currentItem: CreditItem?,
        nextItem: CreditItem,
        timeToNextChapter: Int
    )
    /**
     * Receives a bare Int rather than a player event, and this interface fixes no unit for it.
     */
    fun onElapseTimeChanged(eta: Int)

    fun onFullscreenEnter(event: FullscreenEnterEvent)
    fun onFullscreenExit(event: FullscreenExitEvent)
}
