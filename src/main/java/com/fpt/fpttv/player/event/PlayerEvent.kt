/*
 * Lists player events, with each event's data held in mutable fields on the constant itself. Every
 * constant is one shared instance, so a value set on it stays until it is overwritten.
 */
package com.fpt.fpttv.player.event

enum class PlayerEvent {
    PLAY,
    STOP,
    PAUSE,
    RESUME,
    SEEK,
    SHIFT,
    MUTED,
    UNMUTED,
    SOURCE_LOADED,
    SOURCE_UNLOAD,
    VOLUME,

    NEXT_ITEM,
    LIST_CHAPTER,
    PLAY_FINISHED,
    ENTER_FULLSCREEN,
    EXIT_FULLSCREEN,
    ERROR;

    var targetShift: Double = 0.0
    var currentShift: Double = 0.0
    var currentTime: Double = 0.0
    var maxDuration: Double = 0.0
    /**
     * The value -1 and the empty message are the defaults before any error is recorded.
     */
    var errorCode: Int = -1
    var errorMessage: String = ""
}
