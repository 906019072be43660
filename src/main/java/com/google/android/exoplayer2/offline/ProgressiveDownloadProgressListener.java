/*
 * Forwards cache write progress from a ProgressiveDownloader to its progress listener, adding a
 * percentage; nothing happens if no listener is set, and the listener is cast to
 * DownloadManager.Task.
 */
package com.google.android.exoplayer2.offline;

import com.google.android.exoplayer2.upstream.cache.CacheWriter;

public final class ProgressiveDownloadProgressListener implements CacheWriter.ProgressListener {
    public final ProgressiveDownloader downloader;

    public ProgressiveDownloadProgressListener(ProgressiveDownloader downloader) {
        this.downloader = downloader;
    }

    @Override
    public final void onProgress(long contentLength, long bytesCached, long newBytesCached) {
        Downloader.ProgressListener progressListener = this.downloader.progressListener;
        if (progressListener != null) {
            float f = -1.0f;
            // An unknown (-1) or zero length leaves -1.0; for example 50 of 200 bytes cached gives
            // 25.0.
            if (!(contentLength == -1 || contentLength == 0)) {
                f = (((float) bytesCached) * 100.0f) / ((float) contentLength);
            }
            ((DownloadManager.Task) progressListener).onProgress(contentLength, bytesCached, f);
        }
    }
}
