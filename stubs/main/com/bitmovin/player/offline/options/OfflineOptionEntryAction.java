// Stand-in for the video player SDK (not served here), offline API: what process() is asked to do
// with an offline option entry.
package com.bitmovin.player.offline.options;

public enum OfflineOptionEntryAction {
    DOWNLOAD,
    DELETE
}
