// Stand-in for the video player SDK (not served here), offline API: whether the downloads may run
// (RESUMABLE) or were paused (SUSPENDED), as DownloadStateFile keeps it by name.
package com.bitmovin.player.offline.storage;

public enum DownloadState {
    RESUMABLE,
    SUSPENDED
}
