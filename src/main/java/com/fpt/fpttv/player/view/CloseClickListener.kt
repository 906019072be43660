package com.fpt.fpttv.player.view

import android.view.View

/**
 * Hides the given portrait view, with a fade-out, on any click.
 */
class CloseClickListener(private val portraitView: PlayerUISettingPortraitView) : View.OnClickListener {
    override fun onClick(view: View) {
        portraitView.hide();
    }
}
