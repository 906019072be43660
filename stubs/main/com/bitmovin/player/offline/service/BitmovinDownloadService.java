// Stand-in for the video player SDK (not served here), offline API: the Android service that keeps
// downloads in the foreground. The downloads themselves run in OfflineContentManager's workers;
// while this service runs it shows getForegroundNotification() for the downloads in progress,
// hears every state change through onTaskStateChanged(), and stops once none is in progress.
package com.bitmovin.player.offline.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import androidx.core.app.NotificationCompat;

import com.bitmovin.player.offline.options.OfflineOptionEntryState;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public abstract class BitmovinDownloadService extends Service {

    private static final int NOTIFICATION_ID = 1;
    private static final String CHANNEL_ID = "offline_downloads";

    /** The latest state of each content's download, by content id. */
    private static final Map<String, BitmovinDownloadState> STATES = new LinkedHashMap<>();
    private static BitmovinDownloadService running;

    /**
     * Called by the download workers on every state change: remembered, then passed to the running
     * service on the main thread.
     */
    public static void reportState(final BitmovinDownloadState state) {
        synchronized (STATES) {
            STATES.put(state.getOfflineContent().getContentID(), state);
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                BitmovinDownloadService service = running;
                if (service == null) return;
                service.onTaskStateChanged(state);
                service.refresh();
            }
        });
    }

    /** The states of the downloads in progress. */
    private static BitmovinDownloadState[] activeStates() {
        List<BitmovinDownloadState> active = new ArrayList<>();
        synchronized (STATES) {
            for (BitmovinDownloadState state : STATES.values()) {
                if (state.getState() == OfflineOptionEntryState.IN_PROGRESS) active.add(state);
            }
        }
        return active.toArray(new BitmovinDownloadState[0]);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        running = this;
    }

    /** A service started in the foreground shows its notification at once, even if it stops next. */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Notification notification = getForegroundNotification(activeStates());
        if (notification != null) startForeground(NOTIFICATION_ID, notification);
        refresh();
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        if (running == this) running = null;
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * The notification shown while downloads run: how many are in progress and their average
     * progress.
     */
    protected Notification getForegroundNotification(BitmovinDownloadState[] downloadStates) {
        if (Build.VERSION.SDK_INT >= 26) {
            NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            if (manager.getNotificationChannel(CHANNEL_ID) == null) {
                manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "Downloads", NotificationManager.IMPORTANCE_LOW));
            }
        }
        float total = 0;
        for (BitmovinDownloadState state : downloadStates) total += state.getProgress();
        int progress = downloadStates.length == 0 ? 0 : Math.round(total / downloadStates.length);
        return new NotificationCompat.Builder(this, CHANNEL_ID)
                .setSmallIcon(android.R.drawable.stat_sys_download)
                .setContentTitle(downloadStates.length == 1 ? "Downloading" : "Downloading " + downloadStates.length + " items")
                .setContentText(progress + "%")
                .setProgress(100, progress, downloadStates.length == 0)
                .setOngoing(true)
                .setOnlyAlertOnce(true)
                .build();
    }

    protected void onTaskStateChanged(BitmovinDownloadState downloadState) {
    }

    private void refresh() {
        BitmovinDownloadState[] active = activeStates();
        if (active.length == 0) {
            stopForeground(true);
            stopSelf();
            return;
        }
        Notification notification = getForegroundNotification(active);
        if (notification != null) startForeground(NOTIFICATION_ID, notification);
    }
}
