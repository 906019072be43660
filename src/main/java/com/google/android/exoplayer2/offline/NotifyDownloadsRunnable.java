/*
 * Reports the download manager's current downloads to the DownloadService when run, reading the
 * list at run time rather than when the runnable is created, so a posted instance sees the latest
 * state.
 */
package com.google.android.exoplayer2.offline;

public final class NotifyDownloadsRunnable implements Runnable {
    public final DownloadService.DownloadManagerHelper downloadManagerHelper;
    public final DownloadService downloadService;

    public NotifyDownloadsRunnable(DownloadService.DownloadManagerHelper downloadManagerHelper, DownloadService downloadService) {
        this.downloadManagerHelper = downloadManagerHelper;
        this.downloadService = downloadService;
    }

    @Override
    public final void run() {
        DownloadService.DownloadManagerHelper downloadManagerHelper = this.downloadManagerHelper;
        this.downloadService.notifyDownloads(downloadManagerHelper.downloadManager.getCurrentDownloads());
    }
}
