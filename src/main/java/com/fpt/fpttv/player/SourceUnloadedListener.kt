/*
 * On source unload, clears the credit item. It tears down any current source along with its
 * keep-alive task and source URLs. It then resets the playback flag and elapsed time, clears both
 * setting views, and logs and forwards the event.
 */
package com.fpt.fpttv.player

import com.bitmovin.player.api.event.data.SourceUnloadedEvent
import com.bitmovin.player.api.event.listener.OnSourceUnloadedListener
import com.fpt.fpttv.player.event.PlayerEvent

class SourceUnloadedListener(private val owner: SourceUnloadedListenerFactory) :
    OnSourceUnloadedListener {
    override fun onSourceUnloaded(event: SourceUnloadedEvent) {
        owner.appPlayer.creditItem = null
        // Teardown runs only when a source is set, but the resets below run on every unload.
        if (owner.appPlayer.currentSrc != "") {
            owner.appPlayer.stopKeepAliveTask()
            owner.appPlayer.tearDownSource()
            owner.appPlayer.tempSrc = ""
            owner.appPlayer.currentSrc = ""
            owner.appPlayer.redirectUrl = ""
        }

        owner.appPlayer.sendActionToLogHandler(PlayerEvent.SOURCE_UNLOAD)

        owner.appPlayer.isPlayed = false // reset playback

        owner.appPlayer.elapseTime = 0

        owner.appPlayer.playerUISetting.clearData()
        owner.appPlayer.playerUISettingPortrait?.clearData()
        owner.appPlayer.playerListener?.onSourceUnloaded(event)
    }
}
