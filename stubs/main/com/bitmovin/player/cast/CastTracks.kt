// Stand-in for the video player SDK (not served here): a cast receiver's media tracks as the
// player's audio and subtitle tracks (the track id is the receiver's numeric id).
package com.bitmovin.player.cast

import com.bitmovin.player.config.track.AudioTrack
import com.bitmovin.player.config.track.SubtitleTrack
import com.google.android.gms.cast.MediaTrack

internal fun MediaTrack.toAudioTrack() =
    AudioTrack(contentId, name ?: language ?: id.toString(), id.toString(), false, language)

internal fun MediaTrack.toSubtitleTrack() =
    SubtitleTrack(contentId, contentType, name ?: language ?: id.toString(), id.toString(), false, language)
