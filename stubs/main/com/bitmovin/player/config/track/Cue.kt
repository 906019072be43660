// Stand-in for the video player SDK (not served here): a subtitle cue, shown from start to end
// (seconds); a text cue or an image cue.
package com.bitmovin.player.config.track

import android.graphics.Bitmap

class Cue @JvmOverloads constructor(
    val start: Double,
    val end: Double,
    val text: CharSequence?,
    val image: Bitmap? = null
)
