package com.fpt.fpttv.ui.iptv

/**
 * Distinguishes live playback from time-shifted playback of a channel.
 */
enum class PlayerMode {
    LIVE,
    TIME_SHIFT
}
