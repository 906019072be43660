/*
 * Runnable that sets the player's keep-screen-on flag to the given value when posted.
 */
package com.fpt.fpttv.player

class KeepScreenOnTask(private val player: AppPlayer2, private val isOn: Boolean) : Runnable {
    override fun run() {
        player.keepScreenOn = isOn
    }
}
