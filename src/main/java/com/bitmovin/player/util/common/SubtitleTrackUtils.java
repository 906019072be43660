/*
 * Looks up the subtitle tracks of a source item. One method collects tracks without a URL, and the
 * other finds the first track with a given id. Both treat a null item as having no tracks.
 */
package com.bitmovin.player.util.common;

import com.bitmovin.player.config.media.SourceItem;
import com.bitmovin.player.config.track.SubtitleTrack;
import com.bitmovin.player.config.track.Track;

import java.util.ArrayList;
import java.util.List;

/**
 * A track counts as embedded when its URL is null or empty, and each such track is cast to
 * SubtitleTrack.
 */
public class SubtitleTrackUtils {public static List<SubtitleTrack> getEmbeddedSubtitleTracks(SourceItem sourceItem) {
		List<SubtitleTrack> embeddedSubtitleTracks = new ArrayList<>();

		if (sourceItem == null)
			return embeddedSubtitleTracks;

		for (Track track : sourceItem.getSubtitleTracks()) {
			if (track.getUrl() == null || track.getUrl().isEmpty()) {
				embeddedSubtitleTracks.add((SubtitleTrack) track);
			}
		}

		return embeddedSubtitleTracks;
	}

	/**
	 * Returns the first track whose id equals trackId, and a null trackId matches a track with a
	 * null id.
	 */
	public static SubtitleTrack findSubtitleTrackById(SourceItem sourceItem, String trackId) {
		if (sourceItem == null)
			return null;

		for (SubtitleTrack track : sourceItem.getSubtitleTracks()) {
			if (PlayerUtils.equalsNullSafe(track.getId(), trackId)) {
				return track;
			}
		}

		return null;
	}


}
