/*
 * Delivers a preparation IOException to the DownloadHelper callback when run;
 * MediaPreparerHandlerCallback posts it on the callback handler. The callback is read at run time
 * and must be non-null, or NullPointerException is thrown.
 */
package com.google.android.exoplayer2.offline;

import java.io.IOException;
import java.util.Objects;

public final class OnPrepareErrorRunnable implements Runnable {
    public final DownloadHelper downloadHelper;
    public final IOException error;

    public OnPrepareErrorRunnable(DownloadHelper downloadHelper, IOException error) {
        this.downloadHelper = downloadHelper;
        this.error = error;
    }

    @Override
    public final void run() {
        DownloadHelper downloadHelper = this.downloadHelper;
        IOException error = this.error;
        DownloadHelper.Callback callback = downloadHelper.callback;
        Objects.requireNonNull(callback);
        callback.onPrepareError(downloadHelper, error);
    }
}
