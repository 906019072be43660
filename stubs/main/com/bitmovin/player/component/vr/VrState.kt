// Stand-in for the video player SDK (not served here): the viewing state of a 360-degree source on
// the local player; a renderer set is told each new direction (the picture itself is not drawn).
package com.bitmovin.player.component.vr

import com.bitmovin.player.api.event.data.VRStereoChangedEvent
import com.bitmovin.player.api.event.data.VRViewingDirectionChangedEvent
import com.bitmovin.player.config.vr.ViewingDirection
import com.bitmovin.player.core.BasePlayerComponent
import com.bitmovin.player.events2.EventBus
import com.bitmovin.player.vr.VrRenderer

internal class VrState(private val eventBus: EventBus?) : BasePlayerComponent(), VrController {
    override var viewingDirection: ViewingDirection = ViewingDirection(0.0, 0.0, 0.0)
        set(value) {
            field = value
            renderer?.setViewingDirection(value)
            eventBus?.emitEvent(VRViewingDirectionChangedEvent())
        }

    override var isStereo: Boolean = false
        set(value) {
            if (field == value) return
            field = value
            eventBus?.emitEvent(VRStereoChangedEvent())
        }

    override var renderer: VrRenderer? = null
        set(value) {
            field = value
            value?.setViewingDirection(viewingDirection)
        }
}
