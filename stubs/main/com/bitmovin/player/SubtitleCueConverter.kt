// Stand-in for the video player SDK (not served here): turns the player's subtitle cue into the
// ExoPlayer cue that SubtitleView draws: an image cue with its bitmap, otherwise its text.
package com.bitmovin.player

import com.bitmovin.player.config.track.Cue
import com.google.android.exoplayer2.text.Cue as ExoCue

internal object SubtitleCueConverter {
    fun createExoPlayerCueFromBitmovinCue(cue: Cue): ExoCue {
        val builder = ExoCue.Builder()
        val image = cue.image
        if (image != null) builder.setBitmap(image) else builder.setText(cue.text ?: "")
        return builder.build()
    }
}
