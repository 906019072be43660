/*
 * Makes the player fragment show back and close buttons by default and treat fullscreen as its
 * whole lifetime: leaving fullscreen removes the fragment. A back press asks the player to exit
 * fullscreen rather than using BaseFragment's default back path.
 */
package com.fpt.fpttv.classes.base

import com.bitmovin.player.api.event.data.FullscreenExitEvent
import com.fpt.fpttv.classes.util.extension.remove

open class BaseFullScreenPlayerFragment : BasePlayerFragment() {


    override fun showBackAsDefault(): Boolean {
        return true
    }

    override fun showCloseAsDefault(): Boolean {
        return true
    }

    override fun onFullscreenExit(event: FullscreenExitEvent) {
        remove(this)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun initViews() {
        super.initViews()
    }

    override fun backHandler(): Boolean {
        // Returning false makes BaseFragment.onBackPressed return false without removing the
        // fragment, and with no player nothing happens. Removal is left to onFullscreenExit.
        player?.exitFullscreen()
        return false
    }

    /**
     * This overrides with an empty body, so the superclass's observeData is not called.
     */
    override fun observeData() {
    }
}
