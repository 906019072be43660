/*
 * Picks a DataSource on each open from the request URI: protocol-relative and remote URIs use the
 * shared fallback, while local files, android_asset paths, asset and content URIs get freshly
 * created local sources. The chosen source stays current until close clears it, so the next open
 * can route again. Transfer listeners are kept in a list and attached to each new local source,
 * while the fallback gets them directly through addTransferListener.
 */
package com.bitmovin.player.network;

import android.content.Context;
import android.net.Uri;

import com.fpt.fpttv.classes.base.BaseDaggerActivity_MembersInjector;
import com.google.android.exoplayer2.upstream.AssetDataSource;
import com.google.android.exoplayer2.upstream.ContentDataSource;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DataSpec;
import com.google.android.exoplayer2.upstream.FileDataSource;
import com.google.android.exoplayer2.upstream.TransferListener;
import com.google.android.exoplayer2.util.Util;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Objects;

/**
 * Routes the request to the appropriate {@link DataSource} based on the request {@link Uri}.
 * <p>
 * Local file {@link Uri}'s are routed to an {@link AssetDataSource} when their path starts with
 * {@code /android_asset/} and to a {@link FileDataSource} otherwise; {@code asset} {@link Uri}'s
 * are routed to an {@link AssetDataSource} and {@code content} {@link Uri}'s to a
 * {@link ContentDataSource}. {@code //} and all other {@link Uri}'s are fulfilled with a fallback
 * {@link DataSource}.
 */
public class SchemeRoutingDataSource implements DataSource {

  private final DataSource fallbackSource;
  /**
   * Holds the constructor's listener and every later one, and is replayed onto each newly created
   * local source.
   */
  private List<TransferListener> transferListeners;

  /**
   * Set by open and cleared by close; open requires it to be null.
   */
  private DataSource currentSource;
  private Context context;

  /**
   * Creates a new {@link SchemeRoutingDataSource} with a fallback {@link DataSource}. The latter
   * will be used for {@code //} Uri's and all Uri's that are not served locally.
   *
   * @param context        the context
   * @param transferListener the {@link TransferListener} to add to created data sources.
   * @param fallbackSource the {@link DataSource} used for {@code //} and non-local Uri's
   */
  public SchemeRoutingDataSource(
      Context context,
      TransferListener transferListener,
      DataSource fallbackSource) {
    this.fallbackSource = Objects.requireNonNull(fallbackSource);
    this.context = context;
    this.transferListeners = new ArrayList<>();
    transferListeners.add(transferListener);
  }

  private void propagateTransferListeners() {
    // Listeners added through addTransferListener already reach the fallback directly, so it is
    // skipped here; local sources are new on each open and need the full list.
    if (currentSource == fallbackSource) {
      return;
    }

    for (TransferListener listener : transferListeners) {
      currentSource.addTransferListener(listener);
    }
  }

  @Override
  public void addTransferListener(TransferListener listener) {
    transferListeners.add(listener);
    fallbackSource.addTransferListener(listener);
    // A local source that is open at this moment gets the listener immediately, and later local
    // sources get it from the list.
    if (currentSource != fallbackSource && currentSource != null) {
      currentSource.addTransferListener(listener);
    }
  }

  @Override
  public void close() throws IOException {
    if (currentSource != null) {
      try {
        currentSource.close();
      } finally {
        currentSource = null;
      }
    }
  }

  @Override
  public Map<String, List<String>> getResponseHeaders() {
    return currentSource == null ? Collections.emptyMap() : currentSource.getResponseHeaders();
  }

  @Override
  public Uri getUri() {
    return currentSource == null ? null : currentSource.getUri();
  }

  @Override
  public long open(DataSpec dataSpec) throws IOException {
    // A second open without a close in between fails this check.
    BaseDaggerActivity_MembersInjector.checkState(currentSource == null);
    String scheme = dataSpec.uri.getScheme();

    // Checked before the local-file test, because a "//" URI has no scheme and would otherwise be
    // treated as a local file.
    if (dataSpec.uri.toString().startsWith("//")) {
      currentSource = fallbackSource;
    } else if (Util.isLocalFileUri(dataSpec.uri)) {
      if (dataSpec.uri.getPath().startsWith("/android_asset/")) {
        currentSource = new AssetDataSource(context);
      } else {
        currentSource = new FileDataSource();
      }
    } else if ("asset".equals(scheme)) {
      currentSource = new AssetDataSource(context);
    } else if ("content".equals(scheme)) {
      currentSource = new ContentDataSource(context);
    } else {
      currentSource = fallbackSource;
    }
    // Listeners are attached before opening so that the new source reports this open's transfer.
    propagateTransferListeners();
    return currentSource.open(dataSpec);
  }

  @Override
  public int read(byte[] buffer, int offset, int readLength) throws IOException {
    // Calling read before open or after close throws NullPointerException, because currentSource
    // is then null.
    return currentSource.read(buffer, offset, readLength);
  }
}
