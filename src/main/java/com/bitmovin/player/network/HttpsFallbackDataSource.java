/*
 * Opens protocol-relative URIs, those starting with "//", by first trying https and retrying the
 * same request over http if that open throws. Every other URI goes straight to the
 * redirect-tracking parent.
 */
package com.bitmovin.player.network;

import android.net.Uri;

import com.google.android.exoplayer2.upstream.DataSpec;

import java.io.IOException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class HttpsFallbackDataSource extends RedirectTrackingHttpDataSource {
  private static final Logger logger = LoggerFactory.getLogger(HttpsFallbackDataSource.class);

  public HttpsFallbackDataSource(
      String userAgent,
      int connectTimeoutMillis,
      int readTimeoutMillis,
      boolean allowCrossProtocolRedirects,
      RequestProperties defaultRequestProperties) {
    super(
        userAgent,
        connectTimeoutMillis,
        readTimeoutMillis,
        allowCrossProtocolRedirects,
        defaultRequestProperties);
  }

  @Override
  public long open(DataSpec dataSpec) throws HttpDataSourceException {
    String originalUri = dataSpec.uri.toString();

    // Only URIs whose string form begins with "//" get the fallback; absolute URIs, including
    // plain http ones, are opened once.
    if (!originalUri.startsWith("//")) {
      return super.open(dataSpec);
    }

    // Protocol-relative URI: try https first, then http.
    DataSpec httpsDataSpec =
        DataSpecUtil.withUri(dataSpec, Uri.parse("https:" + dataSpec.uri.toString()));

    try {
      return super.open(httpsDataSpec);
    } catch (IOException e) {
      logger.debug("open: can not open source over https, falling back to http.");
    }

    // Reached only after the https attempt failed; an exception here propagates, so the caller
    // sees the http error rather than the https one.
    DataSpec httpDataSpec = DataSpecUtil.withUri(dataSpec, Uri.parse("http:" + dataSpec.uri.toString()));
    return super.open(httpDataSpec);
  }
}
