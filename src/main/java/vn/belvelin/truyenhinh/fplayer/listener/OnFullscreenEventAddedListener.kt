/*
 * Listener contract with one callback, which receives a FullscreenHandlerAddedEvent, the same type
 * it binds as its event type.
 */
package vn.belvelin.truyenhinh.fplayer.listener

import vn.belvelin.truyenhinh.fplayer.event.FullscreenHandlerAddedEvent

interface OnFullscreenEventAddedListener : EventListener<FullscreenHandlerAddedEvent> {

    fun onFullscreenHandlerAdded(event: FullscreenHandlerAddedEvent)

}
