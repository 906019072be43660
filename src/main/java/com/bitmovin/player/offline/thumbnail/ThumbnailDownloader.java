/*
 * Downloads a WebVTT thumbnail track for offline use. The track is parsed into Thumbnail entries,
 * and each distinct image URI gets a numbered local file next to outputFile. A rewritten list
 * pointing at those local files is written to outputFile. download then copies every image not yet
 * on disk and reports progress from completedCount and bytesDownloaded under the object's lock,
 * while cancel sets a flag that is checked between reads. remove reloads the list through the
 * cache, deletes the images, the list file and its folder, and then evicts the cached list.
 */
package com.bitmovin.player.offline.thumbnail;

import android.net.Uri;
import android.util.Pair;

import com.bitmovin.player.config.Thumbnail;
import com.bitmovin.player.util.common.ThumbnailUtils;
import com.bitmovin.player.util.common.PlayerUtils;
import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.offline.Downloader;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DataSpec;
import com.google.android.exoplayer2.upstream.ParsingLoadable;
import com.google.android.exoplayer2.upstream.cache.Cache;
import com.google.android.exoplayer2.upstream.cache.CacheDataSource;
import com.google.android.exoplayer2.upstream.cache.CacheKeyFactory;
import com.google.android.exoplayer2.util.PriorityTaskManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ThumbnailDownloader implements Downloader {
  private static final Logger logger = LoggerFactory.getLogger(
      ThumbnailDownloader.class.getSimpleName());
  private static final int BUFFER_SIZE_BYTES = 128 * 1024;
  public final Uri uri;
  public final File outputFile;
  private final File outputDir;
  private final String thumbnailPathPrefix;
  public final CacheDataSource cacheDataSource;
  public final DataSource downloadDataSource;
  public final ThumbnailSink outputSink;

  public final PriorityTaskManager priorityTaskManager;

  /**
   * Set by cancel from any thread and polled by checkInterrupted inside download.
   */
  private final AtomicBoolean cancelled;

  /**
   * Stays at -1 until prepareDownloadList has counted the images, and computePercent reports -1 as
   * unknown.
   */
  private volatile int totalCount;
  private volatile int completedCount;
  private volatile long bytesDownloaded;
  private List<Thumbnail> thumbnails;

  public ThumbnailDownloader(Uri uri, File outputFile, CacheDataSource.Factory cacheDataSourceFactory) {
    this.uri = uri;
    this.outputFile = outputFile;
    this.outputDir = outputFile.getParentFile();
    // Each local image path is this prefix plus a running index, such as thn-0 and thn-1 inside
    // outputDir.
    this.thumbnailPathPrefix = new File(outputDir, "thn-").toString();

    this.cacheDataSource = cacheDataSourceFactory.createDataSourceInternal(null,
        CacheDataSource.FLAG_BLOCK_ON_CACHE, C.PRIORITY_DOWNLOAD);
    this.downloadDataSource = cacheDataSourceFactory.createDataSourceForDownloading();
    // Sink that writes the downloaded images to local files.
    this.outputSink = new ThumbnailSink();

    this.priorityTaskManager = null;
    this.totalCount = -1;
    this.cancelled = new AtomicBoolean();
  }

  /**
   * Copies the volatile counters into locals so the checks and the division use one snapshot.
   * Example: 4 images with 1 done gives 25, and an empty list gives 100 instead of dividing by
   * zero.
   */
  private float computePercent() {
    int totalCount = this.totalCount;
    int completedCount = this.completedCount;
    if (totalCount == -1 || completedCount == -1) {
      return -1f;
    } else {
      return totalCount == 0 ? 100f : (completedCount * 100f) / totalCount;
    }
  }

  public List<Pair<String, String>> prepareDownloadList()
      throws IOException, InterruptedException {
    // Kept in the field because download later rewrites this list into local thumbnails.
    thumbnails = loadThumbnails(downloadDataSource, uri);

    completedCount = 0;
    bytesDownloaded = 0;
    Map<String, String> localPaths = buildLocalPathMap(thumbnails);
    totalCount = localPaths.size();

    Iterator<Map.Entry<String, String>> iter = localPaths.entrySet().iterator();
    while (iter.hasNext()) {
      Map.Entry<String, String> item = iter.next();
      File localFile = new File(item.getValue());
      // Images already on disk from an earlier run count as done and are dropped from the result,
      // so a resumed download fetches only the rest. Each returned pair holds the remote URI first
      // and the local path second.
      if (localFile.exists()) {
        synchronized (this) {
          completedCount++;
        }
        iter.remove();
      }
    }

    List<Pair<String, String>> streams = PlayerUtils.mapToPairs(localPaths);
    return streams;
  }

  @Override
  public void cancel() {
    cancelled.set(true);
  }

  @Override
  public void download(ProgressListener listener)
      throws InterruptedException, IOException {
    if (priorityTaskManager != null) {
      priorityTaskManager.add(C.PRIORITY_DOWNLOAD);
    }

    try {
      List<Pair<String, String>> streams = prepareDownloadList();

      byte[] buffer = new byte[BUFFER_SIZE_BYTES];
      outputFile.getParentFile().mkdirs();
      outputFile.createNewFile();
      FileOutputStream outputStream = new FileOutputStream(outputFile, false);
      // The list file is written before any image is fetched. Its entries use the same numbering
      // as prepareDownloadList, so both agree on which local file each image goes to.
      ThumbnailUtils.writeThumbnails(toLocalThumbnails(thumbnails), outputStream);

      for (int index = 0; index < streams.size(); index++) {
        // Checked before each image and again after every read, so cancel or a thread interrupt
        // stops the copy within one buffer of data.
        checkInterrupted(cancelled);

        try {
          DataSpec remoteDataSpec = new DataSpec(Uri.parse(streams.get(index).first));
          DataSpec localDataSpec = new DataSpec(Uri.parse(streams.get(index).second));
          downloadDataSource.open(remoteDataSpec);
          outputSink.open(localDataSpec);

          while (true) {
            int bytesRead = downloadDataSource.read(buffer, 0, buffer.length);

            // End of input marks one image as finished. Progress passes C.LENGTH_UNSET as the
            // total length because only image counts are known, not byte totals.
            if (bytesRead == C.RESULT_END_OF_INPUT) {
              synchronized (this) {
                completedCount++;
                if (listener != null) {
                  float downloadPercent = computePercent();
                  listener.onProgress(C.LENGTH_UNSET, bytesDownloaded, downloadPercent);
                }
              }
              break;
            }

            checkInterrupted(cancelled);

            outputSink.write(buffer, 0, bytesRead);

            synchronized (this) {
              bytesDownloaded += bytesRead;
              if (listener != null) {
                float downloadPercent = computePercent();
                listener.onProgress(C.LENGTH_UNSET, bytesDownloaded, downloadPercent);
              }
            }
          }
        } finally {
          // Both are closed after every image, including when a read or a cancel throws, so the
          // next image opens them fresh.
          outputSink.close();
          downloadDataSource.close();
        }
      }
    } finally {
      if (priorityTaskManager != null) {
        priorityTaskManager.remove(C.PRIORITY_DOWNLOAD);
      }
    }
  }

  @Override
  public void remove() {
    try {
      // The list is read through the cache-backed source and numbered the same way as in download,
      // which yields the same local paths to delete.
      List<Thumbnail> thumbs = loadThumbnails(cacheDataSource, uri);
      Map<String, String> localPaths = buildLocalPathMap(thumbs);

      for (Map.Entry<String, String> item : localPaths.entrySet()) {
        File localFile = new File(item.getValue());
        localFile.delete();
      }

      outputFile.delete();
      // File.delete only removes a directory when it is empty, so the folder stays if anything
      // else is still in it.
      outputFile.getParentFile().delete();
    } catch (IOException ex) {
      // Ignore.
    } finally {
      // The list file is cache data.
      CacheDataSource dataSource = cacheDataSource;
      // Runs even when loading the list failed, and evicts the cached list under the key built
      // from the same buildDataSpec used to load it.
      Cache cache = dataSource.cache;
      CacheKeyFactory keyFactory = dataSource.cacheKeyFactory;
      DataSpec dataSpec = buildDataSpec(uri);
      cache.removeResource(keyFactory.buildCacheKey(dataSpec));
    }
  }

  public List<Thumbnail> loadThumbnails(DataSource dataSource, Uri uri) throws IOException {
    // Custom data type for the thumbnail list.
    return ParsingLoadable.load(dataSource, new ThumbnailParser(), buildDataSpec(uri), 10004);
  }

  private List<Thumbnail> toLocalThumbnails(List<Thumbnail> original) {
    List<Thumbnail> thumbnails = new ArrayList<>();
    Map<String, String> localPaths = new HashMap<>();

    for (Thumbnail thumbnailItem : original) {
      assignLocalPath(localPaths, thumbnailItem);
      Thumbnail localThumbnailItem = ThumbnailUtils.withUri(thumbnailItem,
          Uri.parse("file://" + localPaths.get(thumbnailItem.getUri().toString())));
      thumbnails.add(localThumbnailItem);
    }
    return thumbnails;
  }

  /**
   * The first occurrence of a URI takes the next index, and later duplicates reuse it, so cues
   * sharing one sprite image map to one file. Example: URIs a, b, a give thn-0, thn-1, thn-0.
   */
  private void assignLocalPath(Map<String, String> localPaths, Thumbnail thumbnail) {
    String uri = thumbnail.getUri().toString();
    if (localPaths.containsKey(uri)) {
      return;
    }
    String localPath = thumbnailPathPrefix + localPaths.size();
    localPaths.put(uri, localPath);
  }

  private static void checkInterrupted(AtomicBoolean cancelledFlag) throws InterruptedException {
    // Thread.interrupted also clears the thread's interrupt flag. A null flag means only
    // interruption is checked.
    if (Thread.interrupted() || cancelledFlag != null && cancelledFlag.get()) {
      throw new InterruptedException();
    }
  }

  private Map<String, String> buildLocalPathMap(List<Thumbnail> original) {
    Map<String, String> localPaths = new HashMap<>();

    for (Thumbnail thumbnailItem : original) {
      assignLocalPath(localPaths, thumbnailItem);
    }
    return localPaths;
  }

  private static DataSpec buildDataSpec(Uri uri) {
    // Loading and cache removal both use this spec, so they derive the same cache key.
    return new DataSpec.Builder().setUri(uri).setFlags(DataSpec.FLAG_ALLOW_GZIP).build();
  }
}
