// Stand-in for the video player SDK (not served here): loads sources onto the cast receiver; the
// loaded source is recorded in the configuration store.
package com.bitmovin.player.cast.media

import com.bitmovin.player.cast.messaging.CastEventBus
import com.bitmovin.player.component.BasePlayerComponent
import com.bitmovin.player.config.media.SourceConfiguration
import com.bitmovin.player.events2.EventBus
import com.bitmovin.player.license.CastStateStore

internal class CastMediaLoaderImpl(
    private val castEventBus: CastEventBus,
    @Suppress("UNUSED_PARAMETER") eventBus: EventBus,
    private val store: CastStateStore
) : BasePlayerComponent(), CastMediaLoader {
    override fun load(sourceConfiguration: SourceConfiguration) {
        store.updateSource(sourceConfiguration)
        castEventBus.dispatchCommand("load", sourceConfiguration)
    }

    override fun unload() = castEventBus.dispatchCommand("unload")
}
