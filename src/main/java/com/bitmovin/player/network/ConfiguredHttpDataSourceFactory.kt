/*
 * Wraps an ExoPlayer HTTP data source factory so that every source it creates is a
 * PreprocessingHttpDataSource, tagged with a request type and given the network configuration.
 * Default request properties are passed straight to the base factory, so this wrapper and the base
 * share one set of headers.
 */
package com.bitmovin.player.network

import com.bitmovin.player.config.network.HttpRequestType
import com.bitmovin.player.config.network.NetworkConfiguration
import com.google.android.exoplayer2.upstream.HttpDataSource

internal class ConfiguredHttpDataSourceFactory(
    private val dataSourceType: HttpRequestType,
    private val baseDataSourceFactory: HttpDataSource.Factory,
    private val networkConfiguration: NetworkConfiguration?
) : HttpDataSource.Factory, HttpRequestDataSourceFactory {

    override fun setDefaultRequestProperty(name: String, value: String) {
        baseDataSourceFactory.setDefaultRequestProperty(name, value)
    }

    override fun clearAllDefaultRequestProperties() = baseDataSourceFactory.clearAllDefaultRequestProperties()

    override fun clearDefaultRequestProperty(name: String) = baseDataSourceFactory.clearDefaultRequestProperty(name)

    override fun getDefaultRequestProperties(): HttpDataSource.RequestProperties =
        baseDataSourceFactory.defaultRequestProperties

    /**
     * If the base is itself a typed factory, the request type is passed down so that chained
     * wrappers all see the same type; otherwise the base creates an untyped source.
     */
    override fun createTypedDataSource(httpRequestType: HttpRequestType): HttpDataSource {
        val dataSourceFactory = when (baseDataSourceFactory) {
            is HttpRequestDataSourceFactory -> {
                baseDataSourceFactory.createTypedDataSource(httpRequestType)
            }

            else -> {
                baseDataSourceFactory.createDataSource()
            }
        }
        // A null networkConfiguration is passed through unchanged.
        return PreprocessingHttpDataSource(httpRequestType, dataSourceFactory, networkConfiguration)
    }

    /**
     * ExoPlayer's untyped call uses the type fixed at construction, so one instance serves a
     * single request type unless createTypedDataSource is called directly.
     */
    override fun createDataSource(): HttpDataSource = createTypedDataSource(dataSourceType)
}
