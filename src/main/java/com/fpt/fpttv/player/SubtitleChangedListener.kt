/*
 * When a non-null new subtitle track id arrives, records the cast subtitle id, saves it in some
 * cases, and shows the track id in both setting views.
 */
package com.fpt.fpttv.player

import com.bitmovin.player.api.event.data.SubtitleChangedEvent
import com.bitmovin.player.api.event.listener.OnSubtitleChangedListener

class SubtitleChangedListener(private val owner: SubtitleChangedListenerFactory) :
    OnSubtitleChangedListener {
    override fun onSubtitleChanged(event: SubtitleChangedEvent?) {
        event?.newSubtitleTrack?.id?.apply {
            owner.appPlayer.castSubtitleId = owner.appPlayer.getSubtitleId().toInt()
            // The id is saved only for a full chapter or when the audio track count is not one.
            if (owner.appPlayer.isFullChapter || owner.appPlayer.audiosTrackNumber != 1) {
                owner.appPlayer.savedSubtitleId = owner.appPlayer.getSubtitleId().toInt()
            }
            owner.appPlayer.playerUISetting.setSubtitle(this)
            owner.appPlayer.playerUISettingPortrait?.setSubtitle(this)
        }
    }
}
