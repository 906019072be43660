package com.fpt.fpttv.player.event

/**
 * Kind of content the player shows, plus time-shift flags stored on the shared constant.
 */
enum class PlayerUIType {
    VOD,
    EVENT,
    SPORT,
    IPTV,
    TRAILER,
    DEFAULT;

    var isTimeShift: Boolean = false
    var haveTimeShift: Boolean = false
}
