/*
 * Calls onPrepared on the DownloadHelper's callback when run, after MediaPreparerHandlerCallback
 * has filled the track data; a null callback throws NullPointerException.
 */
package com.google.android.exoplayer2.offline;

import java.util.Objects;

public final class OnPreparedRunnable implements Runnable {
    public final DownloadHelper downloadHelper;

    public OnPreparedRunnable(DownloadHelper downloadHelper) {
        this.downloadHelper = downloadHelper;
    }

    @Override
    public final void run() {
        DownloadHelper downloadHelper = this.downloadHelper;
        DownloadHelper.Callback callback = downloadHelper.callback;
        Objects.requireNonNull(callback);
        callback.onPrepared(downloadHelper);
    }
}
