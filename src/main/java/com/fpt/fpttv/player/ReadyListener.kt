/*
 * Runs setup once the player is ready. It hands the player to the subtitle view, forwards the
 * event, records the duration and picks a startup bitrate. It then starts track handling, hides
 * loading and applies any queued seek, all using the shared AppPlayer2 state from the owner
 * factory.
 */
package com.fpt.fpttv.player

import com.bitmovin.player.api.event.data.ReadyEvent
import com.bitmovin.player.api.event.listener.OnReadyListener
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class ReadyListener(private val owner: ReadyListenerFactory) : OnReadyListener {
    override fun onReady(event: ReadyEvent) {
        val player = owner.appPlayer.player
        val playerSubtitle = owner.appPlayer.playerSubtitle
        playerSubtitle?.setPlayer(player)
        owner.appPlayer.playerListener?.onReady(event)
        owner.appPlayer.mDuration = player.duration
        val _player = owner.appPlayer.player
        val listQua = _player.availableVideoQualities.filter { it.height == 720 }
        if (_player.availableVideoQualities.isNotEmpty())
            // The last listed quality's bitrate is the fallback, and a quality with height 720
            // overrides it. For heights [360, 720, 1080] the 720 bitrate wins.
            _player.config?.adaptationConfiguration?.startupBitrate =
                _player.availableVideoQualities[_player.availableVideoQualities.lastIndex].bitrate
        // prefer a 720p rendition as startup bitrate when available
        if (listQua.isNotEmpty())
            _player.config?.adaptationConfiguration?.startupBitrate = listQua[0].bitrate

        // Launched on the IO dispatcher and not awaited, so the lines below do not wait for track
        // handling.
        GlobalScope.launch(Dispatchers.IO) {
            handleReadyTracks(_player, owner.appPlayer)
        }
        val view = owner.appPlayer.playerUI
        view.postShowLoading(false)
        if (player.config?.playbackConfiguration?.isAutoplayEnabled == false) {
            view.setUIVisible(true)
        }

        // Zero means no seek is queued. The value is reset after use so a later ready event does
        // not seek again.
        if (owner.appPlayer.queueSeekSecond != 0) {
            player.seek(owner.appPlayer.queueSeekSecond.toDouble())
            owner.appPlayer.currentPlayingTime = owner.appPlayer.queueSeekSecond
            owner.appPlayer.queueSeekSecond = 0
        }
    }
}
