// Stand-in for the video player SDK (not served here): playback control and the playback clock of
// a player (the local one, or a cast receiver's): play, pause, seek, time-shift, volume, time.
package com.bitmovin.player.m0.r

interface PlaybackRenderer {
    val isPlaying: Boolean
    val isPaused: Boolean
    val isStalled: Boolean
    val isMuted: Boolean
    val isLive: Boolean
    var volume: Int
    var playbackSpeed: Float
    val currentTime: Double
    val duration: Double
    val timeShift: Double
    val maxTimeShift: Double

    fun play()
    fun pause()
    fun seek(time: Double)
    fun timeShift(offset: Double)
    fun mute()
    fun unmute()
    fun start()
    fun stop()
}
