// Stand-in for the video player SDK (not served here): reports the player's failures as error
// events on the player's event bus (the player unloads on each of them), and its warnings as
// warning events.
package com.bitmovin.player.component.deficiency

import com.bitmovin.player.api.event.data.ErrorEvent
import com.bitmovin.player.api.event.data.WarningEvent
import com.bitmovin.player.core.BasePlayerComponent
import com.bitmovin.player.events2.EventBus

internal class DeficiencyService(private val eventBus: EventBus) : BasePlayerComponent() {
    fun handle(error: ErrorEvent) {
        eventBus.emitEvent(error)
    }

    /** A warning does not stop playback: it is only announced on the event bus. */
    fun reportWarning(warning: WarningEvent) {
        eventBus.emitEvent(warning)
    }

}
