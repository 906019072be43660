// Part of the video player SDK stand-in (not served here), offline API: the download of one
// content folder, shared by the OfflineContentManagers made for it. Its state (the renditions,
// which are selected, their files and which are done) is kept in "offline_state.json" in the
// folder, so a download survives a restart and continues where it stopped. Files are fetched with
// OkHttp, as many at a time as OfflineConfiguration allows; events go to every live manager's
// listener on the main thread and to the download service.
package com.bitmovin.player.offline;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.bitmovin.player.NoConnectionException;
import com.bitmovin.player.api.event.data.ErrorEvent;
import com.bitmovin.player.config.drm.DRMConfiguration;
import com.bitmovin.player.config.media.SourceItem;
import com.bitmovin.player.offline.OfflineManifest.RemoteFile;
import com.bitmovin.player.offline.OfflineManifest.Rendition;
import com.bitmovin.player.offline.options.AudioOfflineOptionEntry;
import com.bitmovin.player.offline.options.OfflineContentOptions;
import com.bitmovin.player.offline.options.OfflineOptionEntry;
import com.bitmovin.player.offline.options.OfflineOptionEntryAction;
import com.bitmovin.player.offline.options.OfflineOptionEntryState;
import com.bitmovin.player.offline.options.TextOfflineOptionEntry;
import com.bitmovin.player.offline.options.VideoOfflineOptionEntry;
import com.bitmovin.player.offline.service.BitmovinDownloadService;
import com.bitmovin.player.offline.service.BitmovinDownloadState;
import com.google.gson.Gson;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

final class OfflineDownloadTask {

    /** A file or manifest could not be fetched or stored. */
    static final int ERROR_DOWNLOAD = 2000;
    /** A licence request failed (the app's "key request error"). */
    static final int ERROR_LICENSE_REQUEST = 4000;

    private static final String STATE_FILE = "offline_state.json";
    private static final Gson GSON = new Gson();
    private static final OkHttpClient HTTP = new OkHttpClient.Builder()
            .connectTimeout(15, TimeUnit.SECONDS)
            .readTimeout(30, TimeUnit.SECONDS)
            .build();
    private static final ExecutorService REQUESTS = Executors.newCachedThreadPool(daemon("OfflineRequest"));

    /** What is kept in the state file. */
    static final class Stored {
        String contentId;
        String sourceUrl;
        String manifestPath;
        boolean manifestSaved;
        List<Rendition> renditions;
    }

    private final OfflineContent content;
    private final Context context;
    private final File folder;
    private final ExecutorService serial = Executors.newSingleThreadExecutor(daemon("OfflineDownload"));
    private final List<WeakReference<OfflineContentManager>> managers = new ArrayList<>();
    private final Set<Call> calls = Collections.synchronizedSet(new HashSet<Call>());
    private final Handler main = new Handler(Looper.getMainLooper());
    /** Raised by suspend and delete; a run stops when it no longer matches the one it started with. */
    private final AtomicInteger generation = new AtomicInteger();
    private Stored stored;
    private byte[] manifest;
    private boolean running;
    private volatile float progress;

    OfflineDownloadTask(OfflineContent content, Context context) {
        this.content = content;
        this.context = context;
        this.folder = content.getLocation();
        this.stored = readState();
    }

    synchronized void attach(OfflineContentManager manager) {
        for (Iterator<WeakReference<OfflineContentManager>> it = managers.iterator(); it.hasNext(); ) {
            if (it.next().get() == null) it.remove();
        }
        managers.add(new WeakReference<>(manager));
    }

    // ---- requests from the managers ----

    void getOptions() {
        REQUESTS.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    final OfflineContentOptions options;
                    synchronized (OfflineDownloadTask.this) {
                        ensureRenditions();
                        options = options();
                    }
                    dispatch(new Event() {
                        @Override
                        public void send(OfflineContentManagerListener listener, SourceItem source) {
                            listener.onOptionsAvailable(source, options);
                        }
                    });
                } catch (IOException | RuntimeException e) {
                    error(ERROR_DOWNLOAD, "The offline options cannot be read: " + e.getMessage());
                }
            }
        });
    }

    void process(final OfflineContentOptions options) {
        final int run = generation.get();
        serial.execute(new Runnable() {
            @Override
            public void run() {
                boolean download;
                try {
                    synchronized (OfflineDownloadTask.this) {
                        ensureRenditions();
                        download = apply(options);
                        writeState();
                    }
                } catch (IOException | RuntimeException e) {
                    error(ERROR_DOWNLOAD, "The download cannot be prepared: " + e.getMessage());
                    return;
                }
                if (download) download(run);
            }
        });
    }

    void suspend() {
        boolean wasRunning;
        synchronized (this) {
            wasRunning = running || hasPending();
            if (!wasRunning) return;
            generation.incrementAndGet();
            cancelCalls();
            setSelectedState(OfflineOptionEntryState.SUSPENDED, false);
        }
        serial.execute(new Runnable() {
            @Override
            public void run() {
                synchronized (OfflineDownloadTask.this) {
                    writeState();
                }
            }
        });
        report(OfflineOptionEntryState.SUSPENDED);
        dispatch(new Event() {
            @Override
            public void send(OfflineContentManagerListener listener, SourceItem source) {
                listener.onSuspended(source);
            }
        });
    }

    void resume() {
        synchronized (this) {
            if (running || !hasPending()) return;
        }
        final int run = generation.get();
        dispatch(new Event() {
            @Override
            public void send(OfflineContentManagerListener listener, SourceItem source) {
                listener.onResumed(source);
            }
        });
        serial.execute(new Runnable() {
            @Override
            public void run() {
                download(run);
            }
        });
    }

    void deleteAll() {
        generation.incrementAndGet();
        cancelCalls();
        report(OfflineOptionEntryState.DELETING);
        serial.execute(new Runnable() {
            @Override
            public void run() {
                synchronized (OfflineDownloadTask.this) {
                    deleteRecursively(folder);
                    stored = null;
                    manifest = null;
                    progress = 0;
                }
                report(OfflineOptionEntryState.NOT_DOWNLOADED);
            }
        });
    }

    void renewLicense() throws NoConnectionException {
        ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = connectivity != null ? connectivity.getActiveNetworkInfo() : null;
        if (network == null || !network.isConnected()) {
            throw new NoConnectionException("No network connection: the offline licence cannot be renewed");
        }
        REQUESTS.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    for (DRMConfiguration configuration : content.getSourceItem().getDrmConfigurations()) {
                        Request.Builder request = new Request.Builder().url(configuration.getLicenseUrl())
                                .post(RequestBody.create(new byte[0], MediaType.parse("application/octet-stream")));
                        for (Map.Entry<String, String> header : configuration.getHttpHeaders().entrySet()) {
                            request.header(header.getKey(), header.getValue());
                        }
                        try (Response response = HTTP.newCall(request.build()).execute()) {
                            ResponseBody body = response.body();
                            if (!response.isSuccessful() || body == null) {
                                throw new IOException("HTTP " + response.code() + " from the licence server");
                            }
                            File licence = new File(folder, "drm_licence_" + configuration.getUuid() + ".bin");
                            writeFile(licence, body.bytes());
                        }
                    }
                } catch (IOException | RuntimeException e) {
                    error(ERROR_LICENSE_REQUEST, "The offline licence cannot be renewed: " + e.getMessage());
                    return;
                }
                dispatch(new Event() {
                    @Override
                    public void send(OfflineContentManagerListener listener, SourceItem source) {
                        listener.onDrmLicenseUpdated(source);
                    }
                });
            }
        });
    }

    synchronized OfflineSourceItem offlineSourceItem() {
        if (stored == null || !stored.manifestSaved || stored.renditions == null) return null;
        for (Rendition rendition : stored.renditions) {
            if (rendition.selected && OfflineOptionEntryState.DOWNLOADED.name().equals(rendition.state)) {
                File local = new File(folder, stored.manifestPath);
                return new OfflineSourceItem(content.getSourceItem(), Uri.fromFile(local).toString());
            }
        }
        return null;
    }

    long usedStorage() {
        return sizeOf(folder);
    }

    // ---- the download ----

    private void download(int run) {
        final List<RemoteFile> pending = new ArrayList<>();
        final int total;
        synchronized (this) {
            if (run != generation.get() || stored == null) return;
            running = true;
            setSelectedState(OfflineOptionEntryState.IN_PROGRESS, false);
        }
        OfflineContentManager.startDownloadService(context);
        report(OfflineOptionEntryState.IN_PROGRESS);
        try {
            synchronized (this) {
                saveManifest();
                for (Rendition rendition : stored.renditions) {
                    if (!rendition.selected) continue;
                    if (rendition.files == null) listHlsFiles(rendition);
                }
                writeState();
                int count = 0;
                for (Rendition rendition : stored.renditions) {
                    if (!rendition.selected) continue;
                    for (RemoteFile file : rendition.files) {
                        count++;
                        if (!file.done) pending.add(file);
                    }
                }
                total = count;
                progress = total == 0 ? 100f : 100f * (total - pending.size()) / total;
            }
            progress(progress);
            fetchAll(run, pending, total);
        } catch (IOException | RuntimeException e) {
            synchronized (this) {
                running = false;
                if (run != generation.get()) return;
                setSelectedState(OfflineOptionEntryState.CANCELED, false);
                writeState();
            }
            report(OfflineOptionEntryState.CANCELED);
            error(ERROR_DOWNLOAD, "The download failed: " + e.getMessage());
            return;
        }
        final OfflineContentOptions options;
        synchronized (this) {
            running = false;
            if (run != generation.get()) return;
            setSelectedState(OfflineOptionEntryState.DOWNLOADED, false);
            writeState();
            options = options();
        }
        report(OfflineOptionEntryState.DOWNLOADED);
        dispatch(new Event() {
            @Override
            public void send(OfflineContentManagerListener listener, SourceItem source) {
                listener.onCompleted(source, options);
            }
        });
    }

    /** Fetches the files, as many at a time as the configuration allows, reporting progress. */
    private void fetchAll(final int run, List<RemoteFile> pending, final int total) throws IOException {
        if (pending.isEmpty()) return;
        int workers = Math.min(pending.size(), OfflineContentManager.getOfflineConfiguration().getMaxSimultaneousSegmentDownloads());
        final Iterator<RemoteFile> queue = pending.iterator();
        final AtomicReference<Exception> failure = new AtomicReference<>();
        final AtomicInteger done = new AtomicInteger(total - pending.size());
        ExecutorService pool = Executors.newFixedThreadPool(workers, daemon("OfflineSegment"));
        for (int i = 0; i < workers; i++) {
            pool.execute(new Runnable() {
                @Override
                public void run() {
                    while (failure.get() == null && run == generation.get()) {
                        RemoteFile file;
                        synchronized (queue) {
                            if (!queue.hasNext()) return;
                            file = queue.next();
                        }
                        try {
                            fetch(file.url, new File(folder, file.path));
                        } catch (Exception e) {
                            if (run == generation.get()) failure.compareAndSet(null, e);
                            return;
                        }
                        float percent;
                        synchronized (OfflineDownloadTask.this) {
                            if (run != generation.get()) return;
                            file.done = true;
                            percent = 100f * done.incrementAndGet() / total;
                            progress = percent;
                            writeState();
                        }
                        report(OfflineOptionEntryState.IN_PROGRESS);
                        progress(percent);
                    }
                }
            });
        }
        pool.shutdown();
        try {
            while (!pool.awaitTermination(1, TimeUnit.SECONDS)) {
                // waits for the workers, which stop on an error or when the run is cancelled
            }
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            throw new IOException("Interrupted", e);
        }
        Exception error = failure.get();
        if (error instanceof IOException) throw (IOException) error;
        if (error != null) throw new IOException(error.getMessage(), error);
    }

    private void fetch(String url, File target) throws IOException {
        Call call = HTTP.newCall(new Request.Builder().url(url).build());
        calls.add(call);
        try (Response response = call.execute()) {
            ResponseBody body = response.body();
            if (!response.isSuccessful() || body == null) {
                throw new IOException("HTTP " + response.code() + " for " + url);
            }
            File parent = target.getParentFile();
            if (parent != null && !parent.isDirectory() && !parent.mkdirs()) {
                throw new IOException("Cannot create " + parent);
            }
            File partial = new File(target.getPath() + ".part");
            try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(partial)) {
                byte[] buffer = new byte[64 * 1024];
                int read;
                while ((read = in.read(buffer)) != -1) out.write(buffer, 0, read);
            }
            if (!partial.renameTo(target)) throw new IOException("Cannot store " + target);
        } finally {
            calls.remove(call);
        }
    }

    private byte[] fetchBytes(String url) throws IOException {
        Call call = HTTP.newCall(new Request.Builder().url(url).build());
        calls.add(call);
        try (Response response = call.execute()) {
            ResponseBody body = response.body();
            if (!response.isSuccessful() || body == null) {
                throw new IOException("HTTP " + response.code() + " for " + url);
            }
            return body.bytes();
        } finally {
            calls.remove(call);
        }
    }

    // ---- state ----

    /** Reads the manifest's renditions unless they are already known. */
    private void ensureRenditions() throws IOException {
        if (stored != null && stored.renditions != null) return;
        String url = content.getSourceItem().getUrl();
        manifest = fetchBytes(url);
        Stored fresh = new Stored();
        fresh.contentId = content.getContentID();
        fresh.sourceUrl = url;
        fresh.manifestPath = OfflineManifest.manifestPath(url);
        fresh.renditions = OfflineManifest.renditions(url, manifest);
        for (Rendition rendition : fresh.renditions) rendition.state = OfflineOptionEntryState.NOT_DOWNLOADED.name();
        stored = fresh;
    }

    /** Applies the actions set on the options; true when something is left to download. */
    private boolean apply(OfflineContentOptions options) {
        List<OfflineOptionEntry> entries = new ArrayList<>();
        entries.addAll(options.getVideoOptions());
        entries.addAll(options.getAudioOptions());
        entries.addAll(options.getTextOptions());
        for (OfflineOptionEntry entry : entries) {
            Rendition rendition = find(entry);
            if (rendition == null || entry.getAction() == null) continue;
            if (entry.getAction() == OfflineOptionEntryAction.DOWNLOAD) {
                rendition.selected = true;
                if (!OfflineOptionEntryState.DOWNLOADED.name().equals(rendition.state)) {
                    rendition.state = OfflineOptionEntryState.SUSPENDED.name();
                }
            } else if (entry.getAction() == OfflineOptionEntryAction.DELETE) {
                rendition.selected = false;
                rendition.state = OfflineOptionEntryState.NOT_DOWNLOADED.name();
                if (rendition.files != null) {
                    for (RemoteFile file : rendition.files) {
                        if (file.done) new File(folder, file.path).delete();
                        file.done = false;
                    }
                }
            }
            entry.setAction(null);
        }
        return hasPending();
    }

    private boolean hasPending() {
        if (stored == null || stored.renditions == null) return false;
        for (Rendition rendition : stored.renditions) {
            if (rendition.selected && !OfflineOptionEntryState.DOWNLOADED.name().equals(rendition.state)) return true;
        }
        return false;
    }

    private void setSelectedState(OfflineOptionEntryState state, boolean includeDownloaded) {
        if (stored == null || stored.renditions == null) return;
        for (Rendition rendition : stored.renditions) {
            if (!rendition.selected) continue;
            if (!includeDownloaded && OfflineOptionEntryState.DOWNLOADED.name().equals(rendition.state)) continue;
            rendition.state = state.name();
        }
    }

    private Rendition find(OfflineOptionEntry entry) {
        String kind = entry instanceof VideoOfflineOptionEntry ? OfflineManifest.KIND_VIDEO
                : entry instanceof AudioOfflineOptionEntry ? OfflineManifest.KIND_AUDIO : OfflineManifest.KIND_TEXT;
        for (Rendition rendition : stored.renditions) {
            if (rendition.kind.equals(kind) && rendition.id.equals(entry.getId())) return rendition;
        }
        return null;
    }

    /** Fresh options (no actions set) from the stored renditions. */
    private OfflineContentOptions options() {
        List<VideoOfflineOptionEntry> video = new ArrayList<>();
        List<AudioOfflineOptionEntry> audio = new ArrayList<>();
        List<TextOfflineOptionEntry> text = new ArrayList<>();
        for (Rendition r : stored.renditions) {
            OfflineOptionEntryState state = OfflineOptionEntryState.valueOf(r.state);
            if (OfflineManifest.KIND_VIDEO.equals(r.kind)) {
                video.add(new VideoOfflineOptionEntry(r.id, r.bitrate, r.mimeType, r.codecs, state, r.width, r.height));
            } else if (OfflineManifest.KIND_AUDIO.equals(r.kind)) {
                audio.add(new AudioOfflineOptionEntry(r.id, r.bitrate, r.mimeType, r.codecs, state, r.language));
            } else {
                text.add(new TextOfflineOptionEntry(r.id, r.bitrate, r.mimeType, r.codecs, state, r.language));
            }
        }
        return new OfflineContentOptions(video, audio, text);
    }

    private void saveManifest() throws IOException {
        if (stored.manifestSaved) return;
        if (manifest == null) manifest = fetchBytes(stored.sourceUrl);
        // A progressive source is its own single file, fetched with the others.
        if (OfflineManifest.isHls(stored.sourceUrl) || OfflineManifest.isDash(stored.sourceUrl)) {
            writeFile(new File(folder, stored.manifestPath), manifest);
        }
        stored.manifestSaved = true;
    }

    /** Keeps an HLS rendition's media playlist and lists its files. */
    private void listHlsFiles(Rendition rendition) throws IOException {
        byte[] playlist = rendition.playlistUrl.equals(stored.sourceUrl) && manifest != null
                ? manifest : fetchBytes(rendition.playlistUrl);
        writeFile(new File(folder, OfflineManifest.localPath(stored.sourceUrl, rendition.playlistUrl)), playlist);
        rendition.files = OfflineManifest.hlsMediaFiles(stored.sourceUrl, rendition.playlistUrl,
                new String(playlist, StandardCharsets.UTF_8));
    }

    private Stored readState() {
        File file = new File(folder, STATE_FILE);
        if (!file.isFile()) return null;
        try {
            byte[] bytes = java.nio.file.Files.readAllBytes(file.toPath());
            Stored state = GSON.fromJson(new String(bytes, StandardCharsets.UTF_8), Stored.class);
            // A download that was running when the process ended continues as suspended.
            if (state != null && state.renditions != null) {
                for (Rendition rendition : state.renditions) {
                    if (OfflineOptionEntryState.IN_PROGRESS.name().equals(rendition.state)) {
                        rendition.state = OfflineOptionEntryState.SUSPENDED.name();
                    }
                }
            }
            return state;
        } catch (IOException | RuntimeException e) {
            return null;
        }
    }

    private void writeState() {
        if (stored == null) return;
        try {
            writeFile(new File(folder, STATE_FILE), GSON.toJson(stored).getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            android.util.Log.w("OfflineContentManager", "The offline state cannot be written", e);
        }
    }

    // ---- events ----

    private interface Event {
        void send(OfflineContentManagerListener listener, SourceItem source);
    }

    private void dispatch(final Event event) {
        final List<OfflineContentManager> live = new ArrayList<>();
        synchronized (this) {
            for (WeakReference<OfflineContentManager> reference : managers) {
                OfflineContentManager manager = reference.get();
                if (manager != null) live.add(manager);
            }
        }
        main.post(new Runnable() {
            @Override
            public void run() {
                for (OfflineContentManager manager : live) {
                    event.send(manager.getListener(), manager.getContent().getSourceItem());
                }
            }
        });
    }

    private void progress(final float percent) {
        dispatch(new Event() {
            @Override
            public void send(OfflineContentManagerListener listener, SourceItem source) {
                listener.onProgress(source, percent);
            }
        });
    }

    private void error(final int code, final String message) {
        dispatch(new Event() {
            @Override
            public void send(OfflineContentManagerListener listener, SourceItem source) {
                listener.onError(source, new ErrorEvent(code, message, null));
            }
        });
    }

    private void report(OfflineOptionEntryState state) {
        BitmovinDownloadService.reportState(new BitmovinDownloadState(content, state, progress));
    }

    private void cancelCalls() {
        synchronized (calls) {
            for (Call call : calls) call.cancel();
        }
    }

    // ---- files ----

    private static void writeFile(File target, byte[] bytes) throws IOException {
        File parent = target.getParentFile();
        if (parent != null && !parent.isDirectory() && !parent.mkdirs()) {
            throw new IOException("Cannot create " + parent);
        }
        File partial = new File(target.getPath() + ".part");
        try (OutputStream out = new FileOutputStream(partial)) {
            out.write(bytes);
        }
        if (!partial.renameTo(target)) throw new IOException("Cannot store " + target);
    }

    private static long sizeOf(File file) {
        if (file.isFile()) return file.length();
        long size = 0;
        File[] children = file.listFiles();
        if (children != null) for (File child : children) size += sizeOf(child);
        return size;
    }

    private static void deleteRecursively(File file) {
        File[] children = file.listFiles();
        if (children != null) for (File child : children) deleteRecursively(child);
        file.delete();
    }

    private static ThreadFactory daemon(final String name) {
        return new ThreadFactory() {
            @Override
            public Thread newThread(Runnable runnable) {
                Thread thread = new Thread(runnable, name);
                thread.setDaemon(true);
                return thread;
            }
        };
    }
}
