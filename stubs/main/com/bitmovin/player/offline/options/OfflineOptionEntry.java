// Stand-in for the video player SDK (not served here), offline API: one downloadable rendition of
// a source (a video quality, an audio or a text track), with its stored state and the action the
// app sets on it before calling process().
package com.bitmovin.player.offline.options;

public abstract class OfflineOptionEntry {

    private final String id;
    private final int bitrate;
    private final String mimeType;
    private final String codecs;
    private OfflineOptionEntryState state;
    private OfflineOptionEntryAction action;

    protected OfflineOptionEntry(String id, int bitrate, String mimeType, String codecs, OfflineOptionEntryState state) {
        this.id = id;
        this.bitrate = bitrate;
        this.mimeType = mimeType;
        this.codecs = codecs;
        this.state = state;
    }

    public String getId() {
        return id;
    }

    public int getBitrate() {
        return bitrate;
    }

    public String getMimeType() {
        return mimeType;
    }

    public String getCodecs() {
        return codecs;
    }

    public OfflineOptionEntryState getState() {
        return state;
    }

    public void setState(OfflineOptionEntryState state) {
        this.state = state;
    }

    /** The action process() takes for this entry; null leaves the entry as it is. */
    public OfflineOptionEntryAction getAction() {
        return action;
    }

    public void setAction(OfflineOptionEntryAction action) {
        this.action = action;
    }
}
