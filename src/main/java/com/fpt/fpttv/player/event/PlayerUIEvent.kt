package com.fpt.fpttv.player.event

import com.fpt.fpttv.data.model.entity.CreditItem

enum class PlayerUIEvent {
    PLAY_PAUSE,
    REWIND,
    FORWARD,
    COLLAPSE,
    PORTRAIT,
    FULLSCREEN,
    VOLUME,
    LIVE,
    CAST,
    SETTING,
    CHAPTER,
    NEXT_CHAPTER,
    MORE_SETTING,
    SEEK,
    SEEKING,
    START_SEEKING,
    END_SEEKING,
    RETRY,
    REQUEST_SHIFT,
    REQUEST_LIVE,
    MUTED,
    UNMUTED,
    CLOSE,
    SHOW_INCOMING,
    HIDE_INCOMING,
    SKIP_TOC,
    HIDE_TOC;

    /**
     * These fields live on the shared constant and persist between dispatches, so set them before
     * each one.
     */
    var progressDuration: Long = 0
    var clickable: Boolean = true
    var currentTime: Double = 0.0
    var runProgress: Boolean = false
    var seekedValue: Double = 0.0
    var seekedMulti: Int = 0
    /**
     * Stays null until a credit item is assigned.
     */
    var creditItem: CreditItem? = null
}
