/*
 * Builds HttpsFallbackDataSource instances that carry this factory's fixed user agent, timeouts,
 * cross-protocol redirect flag and rewrite flag. The base factory passes in the shared default
 * request properties for each new source.
 */
package com.bitmovin.player.network;

import com.google.android.exoplayer2.upstream.HttpDataSource;
import com.google.android.exoplayer2.upstream.TransferListener;

public class HttpsFallbackDataSourceFactory extends HttpDataSource.BaseFactory {
  private final String userAgent;
  /**
   * May be null; it is then simply not attached to created sources.
   */
  private final TransferListener transferListener;
  private final int connectTimeoutMillis;
  private final int readTimeoutMillis;
  private final boolean allowCrossProtocolRedirects;
  /**
   * Passed to setRewriteEnabled on every created source, so recorded redirects are only reused and
   * the manual redirect loop only runs when this is true.
   */
  private final boolean rewriteUrls;

  public HttpsFallbackDataSourceFactory(String userAgent, TransferListener transferListener) {
    // Defaults are 8,000 ms connect and read timeouts, no cross-protocol redirects and no URL
    // rewriting.
    this(userAgent, transferListener, 8_000, 8_000, false, false);
  }

  public HttpsFallbackDataSourceFactory(String userAgent,
                                        TransferListener transferListener,
                                        int connectTimeoutMillis,
                                        int readTimeoutMillis,
                                        boolean allowCrossProtocolRedirects,
                                        boolean rewriteUrls) {
    this.userAgent = userAgent;
    this.transferListener = transferListener;
    this.connectTimeoutMillis = connectTimeoutMillis;
    this.readTimeoutMillis = readTimeoutMillis;
    this.allowCrossProtocolRedirects = allowCrossProtocolRedirects;
    this.rewriteUrls = rewriteUrls;
  }

  @Override
  public HttpsFallbackDataSource createDataSourceInternal(HttpDataSource.RequestProperties defaultRequestProperties) {
    HttpsFallbackDataSource dataSource = new HttpsFallbackDataSource(
        this.userAgent,
        this.connectTimeoutMillis,
        this.readTimeoutMillis,
        this.allowCrossProtocolRedirects,
        defaultRequestProperties);
    // A null listener is skipped, so sources can be created without transfer reporting.
    if (this.transferListener != null) {
      dataSource.addTransferListener(this.transferListener);
    }
    dataSource.setRewriteEnabled(this.rewriteUrls);
    return dataSource;
  }
}
