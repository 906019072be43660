package vn.belvelin.truyenhinh.fplayer.ui.api

/**
 * Marker for the object that turns the player fullscreen; FPlayerView announces each one added
 * through FullscreenHandlerAddedEvent.
 */
interface FullscreenHandler
