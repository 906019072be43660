// Stand-in for the video player SDK (not served here), offline API: manages the download of one
// source into a folder. getOptions() reads the source's manifest (or the stored state) and reports
// the downloadable entries; process() downloads the entries marked DOWNLOAD (and deletes those
// marked DELETE) over HTTP into the folder, reporting progress, completion and errors to the
// listener on the main thread; suspend()/resume() pause and continue it; deleteAll() removes it.
// Managers made for the same folder share one download. DRM licences are not rebuilt:
// renewOfflineLicense() asks each DRM configuration's licence URL and keeps the reply.
package com.bitmovin.player.offline;

import android.content.Context;
import android.content.Intent;
import android.util.Pair;

import androidx.core.content.ContextCompat;

import com.bitmovin.player.DrmLicenseKeyExpiredException;
import com.bitmovin.player.NoConnectionException;
import com.bitmovin.player.config.media.SourceItem;
import com.bitmovin.player.offline.service.BitmovinDownloadService;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class OfflineContentManager {

    private static final Map<String, OfflineDownloadTask> TASKS = new HashMap<>();
    private static final OfflineConfiguration CONFIGURATION = new OfflineConfiguration();
    private static volatile Class<? extends BitmovinDownloadService> downloadServiceClass;

    private final OfflineContent content;
    private final OfflineContentManagerListener listener;
    private final Context context;
    private final OfflineDownloadTask task;

    private OfflineContentManager(OfflineContent content, OfflineContentManagerListener listener, Context context) {
        this.content = content;
        this.listener = listener;
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        synchronized (TASKS) {
            String key = content.getLocation().getAbsolutePath();
            OfflineDownloadTask existing = TASKS.get(key);
            if (existing == null) {
                existing = new OfflineDownloadTask(content, this.context);
                TASKS.put(key, existing);
            }
            task = existing;
        }
        task.attach(this);
    }

    /**
     * A manager for the source's download kept in the folder at location under the id. Managers
     * for the same folder share the download and each hears its events.
     */
    public static OfflineContentManager getOfflineContentManager(SourceItem sourceItem, String location, String id,
                                                                 OfflineContentManagerListener listener, Context context) {
        if (sourceItem == null) throw new IllegalArgumentException("The source item must not be null");
        if (location == null || location.isEmpty()) throw new IllegalArgumentException("The location must not be empty");
        if (listener == null) throw new IllegalArgumentException("The listener must not be null");
        return new OfflineContentManager(new OfflineContent(sourceItem, id, new File(location)), listener, context);
    }

    /** The service that is started while downloads run. */
    public static void setDownloadServiceClass(Class<? extends BitmovinDownloadService> serviceClass) {
        downloadServiceClass = serviceClass;
    }

    public static OfflineConfiguration getOfflineConfiguration() {
        return CONFIGURATION;
    }

    /** Reports the downloadable entries and their states through onOptionsAvailable. */
    public void getOptions() {
        task.getOptions();
    }

    /** Downloads the entries marked DOWNLOAD and deletes those marked DELETE. */
    public void process(com.bitmovin.player.offline.options.OfflineContentOptions options) {
        if (options == null) throw new IllegalArgumentException("The options must not be null");
        task.process(options);
    }

    public void suspend() {
        task.suspend();
    }

    public void resume() {
        task.resume();
    }

    /** Stops the download and deletes everything kept for it. */
    public void deleteAll() {
        task.deleteAll();
    }

    /**
     * Asks the licence URL of each DRM configuration of the source again and keeps the replies;
     * onDrmLicenseUpdated follows, or onError with code 4000 when a request fails.
     */
    public void renewOfflineLicense() throws NoConnectionException, DrmLicenseKeyExpiredException {
        task.renewLicense();
    }

    /** The source to play the downloaded content from, or null while nothing is downloaded. */
    public OfflineSourceItem getOfflineSourceItem() throws DrmLicenseKeyExpiredException {
        // No licence lifetime is checked here, so DrmLicenseKeyExpiredException is never thrown in
        // this stub, unlike the Bitmovin SDK, which throws it when the kept licence has expired.
        return task.offlineSourceItem();
    }

    /**
     * The remaining licence and playback durations of the downloaded content, or null: the
     * licences kept by this stand-in carry no lifetime.
     */
    public Pair<Long, Long> getRemainingOfflineLicenseDuration() {
        return null;
    }

    /** Bytes kept in the content's folder. */
    public long getUsedStorage() {
        return task.usedStorage();
    }

    OfflineContent getContent() {
        return content;
    }

    OfflineContentManagerListener getListener() {
        return listener;
    }

    /** Starts the configured download service, which shows the downloads in progress. */
    static void startDownloadService(Context context) {
        Class<? extends BitmovinDownloadService> serviceClass = downloadServiceClass;
        if (serviceClass == null) return;
        try {
            ContextCompat.startForegroundService(context, new Intent(context, serviceClass));
        } catch (RuntimeException e) {
            android.util.Log.w("OfflineContentManager", "The download service cannot be started", e);
        }
    }
}
