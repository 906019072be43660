/*
 * Wraps an HTTP data source factory so that each created source is a TrackingHttpDataSource, which
 * carries the request type and reports to the given listener. Default request properties are
 * delegated to the base factory. Because it also implements HttpRequestDataSourceFactory, it can
 * sit in a chain with ConfiguredHttpDataSourceFactory while the request type flows through every
 * layer.
 */
package com.bitmovin.player.network

import com.bitmovin.player.config.network.HttpRequestType
import com.google.android.exoplayer2.upstream.HttpDataSource

internal class ListenerHttpDataSourceFactory(
    private val dataSourceType: HttpRequestType,
    private val baseDataSourceFactory: HttpDataSource.Factory,
    private val listener: TrackingHttpDataSource.HttpRequestListener?,
) : HttpDataSource.Factory, HttpRequestDataSourceFactory {

    override fun setDefaultRequestProperty(name: String, value: String) =
        baseDataSourceFactory.setDefaultRequestProperty(name, value)

    override fun clearAllDefaultRequestProperties() = baseDataSourceFactory.clearAllDefaultRequestProperties()

    override fun clearDefaultRequestProperty(name: String) = baseDataSourceFactory.clearDefaultRequestProperty(name)

    override fun getDefaultRequestProperties(): HttpDataSource.RequestProperties? =
        baseDataSourceFactory.defaultRequestProperties

    /**
     * A typed base receives the request type directly, while any other base falls back to its
     * plain createDataSource.
     */
    override fun createTypedDataSource(httpRequestType: HttpRequestType): HttpDataSource {
        val dataSourceFactory = when (baseDataSourceFactory) {
            is HttpRequestDataSourceFactory -> baseDataSourceFactory.createTypedDataSource(httpRequestType)
            else -> baseDataSourceFactory.createDataSource()
        }
        // The listener may be null and is passed on unchanged.
        return TrackingHttpDataSource(httpRequestType, dataSourceFactory, listener)
    }

    /**
     * Requests without an explicit type use the dataSourceType given at construction.
     */
    override fun createDataSource(): HttpDataSource = createTypedDataSource(dataSourceType)
}
