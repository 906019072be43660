// Stand-in for the video player SDK (not served here): draws a 360-degree source for a viewing
// direction (the picture itself is not drawn here).
package com.bitmovin.player.vr

import com.bitmovin.player.config.vr.ViewingDirection

interface VrRenderer {
    fun setViewingDirection(viewingDirection: ViewingDirection)
}
