/*
 * Names the intro, credits and after-credits sections of a video.
 */
package com.fpt.fpttv.player.enum_

enum class VideoPart {
    INTRO,
    CREDITS,
    AFTER_CREDITS
}
