/*
 * Creates a downloader for each download request, picked by MIME type. WebVTT thumbnail requests
 * get a ThumbnailDownloader that writes to the content's thumbnail location. Every other type goes
 * to the default factory. Both paths read through a cache-backed data source built from the same
 * cache and upstream factory.
 */
package com.bitmovin.player.download

import com.bitmovin.player.offline.OfflineContent
import com.bitmovin.player.offline.getThumbnailDownloadLocation
import com.bitmovin.player.offline.thumbnail.ThumbnailDownloader
import com.bitmovin.player.util.StreamingProtocol
import com.google.android.exoplayer2.offline.DefaultDownloaderFactory
import com.google.android.exoplayer2.offline.DownloadRequest
import com.google.android.exoplayer2.offline.Downloader
import com.google.android.exoplayer2.upstream.DataSource
import com.google.android.exoplayer2.upstream.cache.Cache
import com.google.android.exoplayer2.upstream.cache.CacheDataSource
import java.util.concurrent.Executor

class BitmovinDownloaderFactory(
    private val offlineContent: OfflineContent,
    private val cache: Cache,
    private val upstreamDataSourceFactory: DataSource.Factory,
    executor: Executor
) : DefaultDownloaderFactory(
    CacheDataSource.Factory().setCache(cache).setUpstreamDataSourceFactory(upstreamDataSourceFactory),
    executor
) {
    /**
     * The WebVTT branch builds its own CacheDataSource.Factory from the stored cache and upstream,
     * matching the one given to the superclass, so thumbnail bytes go through the same cache.
     */
    override fun createDownloader(request: DownloadRequest): Downloader {
        return when (request.mimeType) {
            StreamingProtocol.MimeType.WebVtt.mimeType() ->
                ThumbnailDownloader(
                    request.uri,
                    offlineContent.getThumbnailDownloadLocation(),
                    CacheDataSource.Factory().setCache(cache).setUpstreamDataSourceFactory(upstreamDataSourceFactory)
                )
            else -> super.createDownloader(request)
        }
    }
}
