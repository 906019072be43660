// Stand-in for the video player SDK (not served here), offline API: a downloadable audio track.
package com.bitmovin.player.offline.options;

public class AudioOfflineOptionEntry extends OfflineOptionEntry {

    private final String language;

    public AudioOfflineOptionEntry(String id, int bitrate, String mimeType, String codecs,
                                   OfflineOptionEntryState state, String language) {
        super(id, bitrate, mimeType, codecs, state);
        this.language = language;
    }

    public String getLanguage() {
        return language;
    }
}
