/*
 * Shifts playback by offset once, on a rendered first frame; the caller-owned flag clears only
 * when shift returns true, so a failed shift is tried again if the event fires again.
 */
package com.fpt.fpttv.player

import com.bitmovin.player.api.event.data.RenderFirstFrameEvent
import com.bitmovin.player.api.event.listener.OnRenderFirstFrameListener
import kotlin.jvm.internal.Ref

@Suppress("CanSealedSubClassBeObject", "unused")
class PlayVideoTimeShiftListener( private val appPlayer: AppPlayer2, private val isFirstRun: Ref.BooleanRef, private val offset: Double ) : OnRenderFirstFrameListener {
    override fun onRenderFirstFrame(event: RenderFirstFrameEvent) {
        if (isFirstRun.element && appPlayer.shift(offset)) {
            isFirstRun.element = false
        }
    }
}
