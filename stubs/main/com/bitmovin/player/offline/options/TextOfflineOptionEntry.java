// Stand-in for the video player SDK (not served here), offline API: a downloadable text (subtitle)
// track.
package com.bitmovin.player.offline.options;

public class TextOfflineOptionEntry extends OfflineOptionEntry {

    private final String language;

    public TextOfflineOptionEntry(String id, int bitrate, String mimeType, String codecs,
                                  OfflineOptionEntryState state, String language) {
        super(id, bitrate, mimeType, codecs, state);
        this.language = language;
    }

    public String getLanguage() {
        return language;
    }
}
