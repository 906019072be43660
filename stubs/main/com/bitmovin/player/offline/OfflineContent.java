// Stand-in for the video player SDK (not served here), offline API: one piece of offline content:
// the source it is downloaded from, its id and the folder it is kept in.
package com.bitmovin.player.offline;

import com.bitmovin.player.config.media.SourceItem;

import java.io.File;

public class OfflineContent {

    private final SourceItem sourceItem;
    private final String contentID;
    private final File location;

    OfflineContent(SourceItem sourceItem, String contentID, File location) {
        this.sourceItem = sourceItem;
        this.contentID = contentID;
        this.location = location;
    }

    public SourceItem getSourceItem() {
        return sourceItem;
    }

    public String getContentID() {
        return contentID;
    }

    File getLocation() {
        return location;
    }
}
