/*
 * Declares an HttpDataSource factory that can also build a data source for a given
 * HttpRequestType; the inherited mutators for default request properties stay declared but are
 * marked deprecated.
 */
package com.bitmovin.player.network;

import com.bitmovin.player.config.network.HttpRequestType;
import com.google.android.exoplayer2.upstream.HttpDataSource;

public interface HttpRequestDataSourceFactory extends HttpDataSource.Factory {
  @Override
  HttpDataSource createDataSource();

  HttpDataSource createTypedDataSource(HttpRequestType type);

  @Override
  HttpDataSource.RequestProperties getDefaultRequestProperties();

  @Deprecated
  @Override
  void clearAllDefaultRequestProperties();

  @Deprecated
  @Override
  void clearDefaultRequestProperty(String name);

  @Deprecated
  @Override
  void setDefaultRequestProperty(String name, String value);
}
