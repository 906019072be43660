// Stand-in for the video player SDK (not served here), offline API: settings shared by all
// downloads: how many files of one content are fetched at the same time.
package com.bitmovin.player.offline;

public class OfflineConfiguration {

    private volatile int maxSimultaneousSegmentDownloads = 2;

    OfflineConfiguration() {
    }

    public int getMaxSimultaneousSegmentDownloads() {
        return maxSimultaneousSegmentDownloads;
    }

    public void setMaxSimultaneousSegmentDownloads(int maxSimultaneousSegmentDownloads) {
        if (maxSimultaneousSegmentDownloads < 1) {
            throw new IllegalArgumentException("At least one segment download is needed: " + maxSimultaneousSegmentDownloads);
        }
        this.maxSimultaneousSegmentDownloads = maxSimultaneousSegmentDownloads;
    }
}
