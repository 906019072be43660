// Stand-in for the video player SDK (not served here), offline API: the downloadable video, audio
// and text entries of a source, as reported to onOptionsAvailable and handed back to process().
package com.bitmovin.player.offline.options;

import java.util.ArrayList;
import java.util.List;

public class OfflineContentOptions {

    private final List<VideoOfflineOptionEntry> videoOptions;
    private final List<AudioOfflineOptionEntry> audioOptions;
    private final List<TextOfflineOptionEntry> textOptions;

    public OfflineContentOptions(List<VideoOfflineOptionEntry> videoOptions,
                                 List<AudioOfflineOptionEntry> audioOptions,
                                 List<TextOfflineOptionEntry> textOptions) {
        this.videoOptions = new ArrayList<>(videoOptions);
        this.audioOptions = new ArrayList<>(audioOptions);
        this.textOptions = new ArrayList<>(textOptions);
    }

    public List<VideoOfflineOptionEntry> getVideoOptions() {
        return videoOptions;
    }

    public List<AudioOfflineOptionEntry> getAudioOptions() {
        return audioOptions;
    }

    public List<TextOfflineOptionEntry> getTextOptions() {
        return textOptions;
    }
}
