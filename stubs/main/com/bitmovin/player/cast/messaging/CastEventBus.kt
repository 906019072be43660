// Stand-in for the video player SDK (not served here): the channel to a cast receiver: commands
// go out by name with their arguments; the receiver's state and session changes come back as
// events to listen to.
package com.bitmovin.player.cast.messaging

import com.bitmovin.player.events.EventListenerRegistry

internal interface CastEventBus : EventListenerRegistry {
    fun dispatchCommand(command: String?, vararg arguments: Any?)
    fun release()
    fun start()
    fun stop()
}
