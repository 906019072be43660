package com.fpt.fpttv.player.view

import android.view.View
import com.fpt.fpttv.player.event.PlayerUIEvent

/**
 * Hides the given portrait view, with a fade-out, on any click.
 * Built on the player controls instead, it sends CLOSE; clicks on a hidden view are ignored.
 */
class CloseClickListener private constructor(
    private val portraitView: PlayerUISettingPortraitView?,
    private val playerUIView: PlayerUIView?
) : View.OnClickListener {
    constructor(portraitView: PlayerUISettingPortraitView) : this(portraitView, null)
    constructor(playerUIView: PlayerUIView) : this(null, playerUIView)

    override fun onClick(view: View) {
        portraitView?.hide();
        if (playerUIView != null && view.visibility == View.VISIBLE) {
            playerUIView.sendAction(PlayerUIEvent.CLOSE)
        }
    }
}
