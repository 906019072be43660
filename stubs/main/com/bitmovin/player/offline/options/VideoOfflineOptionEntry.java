// Stand-in for the video player SDK (not served here), offline API: a downloadable video quality.
package com.bitmovin.player.offline.options;

public class VideoOfflineOptionEntry extends OfflineOptionEntry {

    private final int width;
    private final int height;

    public VideoOfflineOptionEntry(String id, int bitrate, String mimeType, String codecs,
                                   OfflineOptionEntryState state, int width, int height) {
        super(id, bitrate, mimeType, codecs, state);
        this.width = width;
        this.height = height;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }
}
