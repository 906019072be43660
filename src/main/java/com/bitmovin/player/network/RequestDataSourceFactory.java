/*
 * Declares a DataSource factory that, besides the untyped createDataSource, can create a data
 * source for a given HttpRequestType.
 */
package com.bitmovin.player.network;

import com.bitmovin.player.config.network.HttpRequestType;
import com.google.android.exoplayer2.upstream.DataSource;

public interface RequestDataSourceFactory extends DataSource.Factory {
  @Override
  DataSource createDataSource();

  DataSource createTypedDataSource(HttpRequestType type);
}
