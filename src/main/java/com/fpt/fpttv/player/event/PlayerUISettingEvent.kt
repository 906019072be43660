package com.fpt.fpttv.player.event

/**
 * Setting-popup events, where each shared constant carries the chosen index and an optional id.
 */
enum class PlayerUISettingEvent {
    AUDIO,
    AUDIO_QUALITY,
    SUBTITLE,
    VIDEO_QUALITY,
    CLOSE_POPUP,
    OPEN_POPUP;
    var index: Int = 0
    var id: String? = null
}
