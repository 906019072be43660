/*
 * Supplies notification artwork by loading the current source's poster URL in a background task
 * and caching the result per URL. getCurrentLargeIcon returns the cached bitmap while the URL is
 * unchanged; otherwise it records the new URL, cancels any unfinished load, starts a new one and
 * returns null. When the load completes, the bitmap is cached and handed to the manager's
 * ArtworkCallback, which may repost the notification with it. No content intent is supplied.
 */
package com.bitmovin.player.notification;

import android.app.PendingIntent;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.os.AsyncTask;

import androidx.annotation.Nullable;

import com.bitmovin.player.BitmapLoadTask;
import com.bitmovin.player.BitmovinPlayer;
import com.bitmovin.player.config.URLResource;
import com.bitmovin.player.config.media.SourceItem;
import com.bitmovin.player.util.common.PlayerUtils;

/**
 * A {@link MediaDescriptionAdapter} which resolves the album art from the source poster URL.
 */
public class DefaultMediaDescriptor
        implements MediaDescriptionAdapter {

    private String posterUrl;
    private Bitmap largeIcon;
    private PosterLoadTask loadTask;
    private AssetManager assetManager;

    public DefaultMediaDescriptor(AssetManager assetManager) {
        this.assetManager = assetManager;
    }

    @Override
    public Bitmap getCurrentLargeIcon(
            BitmovinPlayer player, BitmovinPlayerNotificationManager.ArtworkCallback callback) {

        SourceItem sourceItem = player.getConfig().getSourceItem();

        if (sourceItem == null)
            return null;

        URLResource posterSource = sourceItem.getPosterSource();

        if (posterSource == null)
            return null;

        String posterUrl = posterSource.getUrl();

        // A repeated URL returns the cached bitmap, which stays null while its load is pending or
        // after it failed, so no duplicate load is started for the same URL.
        if (PlayerUtils.equalsNullSafe(this.posterUrl, posterUrl))
            return largeIcon;

        this.posterUrl = posterUrl;

        // Cancelling the unfinished load keeps a stale bitmap from the previous URL from being
        // cached or delivered.
        if (loadTask != null && loadTask.getStatus() != AsyncTask.Status.FINISHED) {
            loadTask.cancel(true);
        }

        loadTask = new PosterLoadTask(assetManager, callback);
        loadTask.execute(this.posterUrl);

        return null;
    }

    @Nullable
    @Override
    public PendingIntent createCurrentContentIntent(BitmovinPlayer player) {
        return null;
    }

    public class PosterLoadTask extends BitmapLoadTask {

        private BitmovinPlayerNotificationManager.ArtworkCallback callback;

        public PosterLoadTask(AssetManager assetManager, BitmovinPlayerNotificationManager.ArtworkCallback callback) {
            super(assetManager);
            this.callback = callback;
        }

        @Override
        public void onPostExecute(Bitmap bitmap) {

            // A cancelled task exits here, so only the newest load updates the cached icon.
            if (isCancelled() || callback == null)
                return;

            setLargeIcon(bitmap);
            this.callback.deliver(bitmap);
        }
    }

    private Bitmap setLargeIcon(Bitmap bitmap) {
        return largeIcon = bitmap;
    }
}
