/*
 * Tracks four independent selections, each kept as a list plus a chosen id. setup clears all lists
 * and all ids together. The setters only store an id. The getSelected methods resolve that id
 * against the current list each time they are called, so the result always reflects the latest
 * list and id. The getAvailable methods hand out copies, so callers never change the stored lists.
 */
package vn.belvelin.truyenhinh.fplayer.util

import vn.belvelin.truyenhinh.fplayer.config.PlayerConfig
import vn.belvelin.truyenhinh.fplayer.config.quality.AudioQuality
import vn.belvelin.truyenhinh.fplayer.config.quality.VideoQuality
import vn.belvelin.truyenhinh.fplayer.config.track.AudioTrack
import vn.belvelin.truyenhinh.fplayer.config.track.SubtitleTrack

/**
 * Keeps FPlayerView's tracks and qualities and which one of each is chosen. A choice is made by
 * id; until one is made, or when the id is unknown, the first available entry counts as chosen.
 * Asking for the chosen entry of an empty list throws NoSuchElementException.
 */
class TrackSelectorHelper {
    private var config: PlayerConfig? = null

    private val audios = ArrayList<AudioTrack>()
    private val subtitles = ArrayList<SubtitleTrack>()
    private val audioQualities = ArrayList<AudioQuality>()
    private val videoQualities = ArrayList<VideoQuality>()

    private var audioId: String? = null
    private var subtitleId: String? = null
    private var audioQualityId: String? = null
    private var videoQualityId: String? = null

    /**
     * A new configuration starts from no tracks and no choices.
     */
    fun setup(config: PlayerConfig) {
        this.config = config
        // Lists and ids are wiped in the same call, so an id chosen for the previous configuration
        // cannot match a track of the new one.
        audios.clear(); subtitles.clear(); audioQualities.clear(); videoQualities.clear()
        audioId = null; subtitleId = null; audioQualityId = null; videoQualityId = null
    }

    /**
     * toList returns a snapshot: later changes to the stored list do not show in it, and changes
     * to it do not reach the helper.
     */
    fun getAvailableAudios(): List<AudioTrack> = audios.toList()
    fun getAvailableSubtitles(): List<SubtitleTrack> = subtitles.toList()
    fun getAvailableAudioQualities(): List<AudioQuality> = audioQualities.toList()
    fun getAvailableVideoQualities(): List<VideoQuality> = videoQualities.toList()

    /**
     * Example: with audios [a1, a2], audioId "a2" gives a2, while audioId null or "x" gives a1.
     */
    fun getSelectedAudio(): AudioTrack = audios.firstOrNull { it.id == audioId } ?: audios.first()
    fun getSelectedSubtitle(): SubtitleTrack = subtitles.firstOrNull { it.id == subtitleId } ?: subtitles.first()
    fun getSelectedAudioQuality(): AudioQuality =
        audioQualities.firstOrNull { it.id == audioQualityId } ?: audioQualities.first()
    fun getSelectedVideoQuality(): VideoQuality =
        videoQualities.firstOrNull { it.id == videoQualityId } ?: videoQualities.first()

    /**
     * Stores the id only; it takes effect at the next getSelectedAudio call, and a later setup
     * discards it.
     */
    fun setAudio(trackId: String) {
        audioId = trackId
    }

    fun setSubtitle(trackId: String) {
        subtitleId = trackId
    }

    fun setAudioQuality(qualityId: String) {
        audioQualityId = qualityId
    }

    fun setVideoQuality(qualityId: String) {
        videoQualityId = qualityId
    }
}
