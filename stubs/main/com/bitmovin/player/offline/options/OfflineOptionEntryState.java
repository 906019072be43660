// Stand-in for the video player SDK (not served here), offline API: the stored state of downloaded
// content or one of its option entries. The stand-in reports NOT_DOWNLOADED, SUSPENDED (queued or
// paused), IN_PROGRESS, DOWNLOADED, DELETING, and CANCELED for a download that stopped on an error
// (the app answers it by calling process again). DOWNLOADING and FAILED are the names the vendored
// SDK files use for the same two cases.
package com.bitmovin.player.offline.options;

public enum OfflineOptionEntryState {
    DOWNLOADED,
    IN_PROGRESS,
    SUSPENDED,
    NOT_DOWNLOADED,
    DELETING,
    CANCELED,
    DOWNLOADING,
    FAILED
}
