/*
 * Event stamped at construction with the wall-clock time in milliseconds.
 */
package vn.belvelin.truyenhinh.fplayer.event

class FullscreenHandlerAddedEvent {
    val timesMs = System.currentTimeMillis()
}
