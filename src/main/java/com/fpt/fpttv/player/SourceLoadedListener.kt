/*
 * On source load, sets the poster. If a tempSrc is pending, it promotes it to currentSrc and
 * restarts the keep-alive task on a new Timer. Every load is then logged and forwarded to the app
 * listener.
 */
package com.fpt.fpttv.player

import com.bitmovin.player.api.event.data.SourceLoadedEvent
import com.bitmovin.player.api.event.listener.OnSourceLoadedListener
import com.fpt.fpttv.player.event.PlayerEvent
import java.util.Timer

class SourceLoadedListener(private val owner: SourceLoadedListenerFactory) :
    OnSourceLoadedListener {
    override fun onSourceLoaded(event: SourceLoadedEvent) {
        owner.appPlayer.playerView.setPosterImage(owner.appPlayer.posterUrl, false)
        // An empty tempSrc means no switch is pending, so the keep-alive task is left untouched.
        if (owner.appPlayer.tempSrc != "") {
            // the source is just switched
            owner.appPlayer.currentSrc = owner.appPlayer.tempSrc
            owner.appPlayer.tempSrc = ""
            // The previous task is stopped before a new one replaces it in keepAliveTask.
            owner.appPlayer.stopKeepAliveTask()
            owner.appPlayer.keepAliveTask = KeepAliveTask(owner.appPlayer)
            // keep-alive runs every 9 minutes
            Timer().scheduleAtFixedRate(
                owner.appPlayer.keepAliveTask,
                540000L,
                540000L
            )
        }

        owner.appPlayer.sendActionToLogHandler(PlayerEvent.SOURCE_LOADED)
        owner.appPlayer.playerListener?.onSourceLoaded(event)
    }
}
