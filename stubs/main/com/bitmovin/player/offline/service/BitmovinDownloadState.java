// Stand-in for the video player SDK (not served here), offline API: the state of one content's
// download as the download service sees it.
package com.bitmovin.player.offline.service;

import com.bitmovin.player.offline.OfflineContent;
import com.bitmovin.player.offline.options.OfflineOptionEntryState;

public class BitmovinDownloadState {

    private final OfflineContent offlineContent;
    private final OfflineOptionEntryState state;
    private final float progress;

    public BitmovinDownloadState(OfflineContent offlineContent, OfflineOptionEntryState state, float progress) {
        this.offlineContent = offlineContent;
        this.state = state;
        this.progress = progress;
    }

    public OfflineContent getOfflineContent() {
        return offlineContent;
    }

    public OfflineOptionEntryState getState() {
        return state;
    }

    /** Percent of the content's files downloaded, 0 to 100. */
    public float getProgress() {
        return progress;
    }
}
