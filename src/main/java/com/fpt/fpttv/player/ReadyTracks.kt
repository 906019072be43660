/*
 * Passes the Bitmovin player's available audio tracks, and then its subtitles, to the app player,
 * and returns the result of the audio handling.
 */
package com.fpt.fpttv.player

import com.bitmovin.player.BitmovinPlayer

suspend fun handleReadyTracks(bitmovinPlayer: BitmovinPlayer, player: AppPlayer2) =
    player.handleAudiosInfo(bitmovinPlayer.availableAudio).also {
        player.handleSubtitlesInfo(bitmovinPlayer.availableSubtitles)
    }
