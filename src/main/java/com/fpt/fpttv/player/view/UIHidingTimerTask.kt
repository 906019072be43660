/*
 * Hides the player UI and cancels uiTask once hiddenTime has passed since lastInteractTime, so a
 * later interaction postpones the hiding.
 */
package com.fpt.fpttv.player.view

import java.util.TimerTask

class UIHidingTimerTask(private val view: PlayerUIView): TimerTask() {
    override fun run() {
        if (System.currentTimeMillis() - view.lastInteractTime >= view.hiddenTime) {
            view.setUIVisible(visible = false)
            view.uiTask?.cancel()
        }
    }
}
