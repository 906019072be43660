// Stand-in for the video player SDK (not served here), offline API: receives, on the main thread,
// what an OfflineContentManager reports about its content. Written in Java so that implementers
// may declare the source item nullable or not.
package com.bitmovin.player.offline;

import com.bitmovin.player.api.event.data.ErrorEvent;
import com.bitmovin.player.config.media.SourceItem;
import com.bitmovin.player.offline.options.OfflineContentOptions;

public interface OfflineContentManagerListener {
    void onCompleted(SourceItem sourceItem, OfflineContentOptions options);

    void onError(SourceItem sourceItem, ErrorEvent errorEvent);

    void onProgress(SourceItem sourceItem, float progress);

    void onOptionsAvailable(SourceItem sourceItem, OfflineContentOptions options);

    void onDrmLicenseUpdated(SourceItem sourceItem);

    void onSuspended(SourceItem sourceItem);

    void onResumed(SourceItem sourceItem);
}
