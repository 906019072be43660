// Stand-in for the video player SDK (not served here), offline API: the source item of downloaded
// content; its URL is the local copy of the manifest (or of the single file) in the content's
// folder, and it keeps the title and DRM configurations of the source it was downloaded from.
package com.bitmovin.player.offline;

import com.bitmovin.player.config.drm.DRMConfiguration;
import com.bitmovin.player.config.media.SourceItem;

public class OfflineSourceItem extends SourceItem {

    OfflineSourceItem(SourceItem original, String localUrl) {
        super(localUrl);
        setTitle(original.getTitle());
        for (DRMConfiguration configuration : original.getDrmConfigurations()) {
            addDRMConfiguration(configuration);
        }
    }
}
