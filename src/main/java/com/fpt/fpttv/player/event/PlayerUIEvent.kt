/*
 * Enumerates the actions the player UI can raise, from control buttons and seek steps to the names
 * that screens listen for. The payload travels in the mutable fields of the constant itself.
 * Because each constant is a single shared instance, a sender sets the fields before passing the
 * constant on, and they keep their last value for the next send.
 */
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
    HIDE_TOC,

    // The names the screens listen for (PlayerUIViewListener sends the controls' actions on
    // under them) and the actions of the sport, trailer and offline players.
    VIEW_SPORTRADAR,
    TOGGLE_FULL_SCREEN,
    TOGGLE_FULLSCREEN,
    ENTER_FULL_SCREEN,
    SHOW_MEDIA_CONTENT,
    CHANGE_SPORT_SRC,
    PLAYER_LIST_BOX,
    PLAYER_SCENE,
    PLAYER_LIST_CHAPTER,
    PLAYER_NEXT_CHAPTER,
    BTN_SETTING,
    SWITCH_MUTE_ON,
    SWITCH_MUTE_OFF,
    TOGGLE_PIP,
    NEXT_BTN,
    BACK_CLICKED,
    OPEN_LIST_BOX,
    ON_OPEN_PLAYLIST,
    CHAPTER_COMPLETED,
    CLOSE_PLAY,
    EXIT_PLAYER,
    VIEW_MICRO_SURVEY_RESULT,
    CHAPTER_PLAYER,
    NEXT_EPISODE;

    /**
     * These start at zero, true, false and null, and no code here resets them between sends.
     */
    var progressDuration: Long = 0
    var clickable: Boolean = true
    var currentTime: Double = 0.0
    var runProgress: Boolean = false
    var seekedValue: Double = 0.0
    var seekedMulti: Int = 0
    var creditItem: CreditItem? = null
}
