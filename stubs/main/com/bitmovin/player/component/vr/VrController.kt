// Stand-in for the video player SDK (not served here): the viewing state of a 360-degree source.
package com.bitmovin.player.component.vr

import com.bitmovin.player.config.vr.ViewingDirection
import com.bitmovin.player.vr.VrRenderer

interface VrController {
    var viewingDirection: ViewingDirection
    var isStereo: Boolean
    var renderer: VrRenderer?
    fun start()
    fun stop()
}
