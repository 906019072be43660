/*
 * Obtains or refreshes the Widevine license stored for one offline content item, and runs as a
 * Runnable whose outcome goes to an optional callback. run() calls processDrmContent, which reads
 * the stored track states and license and then chooses among returning early, downloading a new
 * license, or checking and renewing the existing one. To download, the task resolves one
 * DRM-bearing Format from the DASH, HLS or Smooth Streaming source. Manifests and samples are read
 * through a data source that goes through the content's cache. That Format and the DRM
 * configuration produce the license that is written to the license file.
 */
package com.bitmovin.player.offline.service.drm

import android.net.Uri
import com.bitmovin.player.config.drm.DRMConfiguration
import com.bitmovin.player.config.drm.WidevineConfiguration
import com.bitmovin.player.config.media.MediaSourceType
import com.bitmovin.player.config.media.SourceItem
import com.bitmovin.player.offline.OfflineContent
import com.fpt.fpttv.classes.base.BaseDaggerActivity_MembersInjector
import com.google.android.exoplayer2.C
import com.google.android.exoplayer2.Format
import com.google.android.exoplayer2.drm.DrmSession
import com.google.android.exoplayer2.offline.StreamKey
import com.google.android.exoplayer2.source.dash.manifest.DashManifest
import com.google.android.exoplayer2.source.hls.DefaultHlsDataSourceFactory
import com.google.android.exoplayer2.source.hls.HlsMediaSource
import com.google.android.exoplayer2.source.smoothstreaming.manifest.SsManifestParser
import com.google.android.exoplayer2.upstream.DataSource
import com.google.android.exoplayer2.upstream.ParsingLoadable
import com.google.android.exoplayer2.upstream.cache.Cache
import com.google.android.exoplayer2.upstream.cache.CacheDataSource

/**
 * When checkTracks is true, which is the default, processDrmContent stops early if no track states
 * are stored. Of streamKeys, only the first key is ever read; it picks the track whose format is
 * used for the license.
 */
class DrmDownloadTask(
    private val offlineContent: OfflineContent,
    private val userAgent: String,
    private val checkTracks: Boolean = true,
    private val streamKeys: List<StreamKey>? = null
) : Runnable {

    interface DownloadCallback {
        fun onComplete(contentId: String, success: Boolean)
        fun onError(contentId: String, error: Exception)
    }

    /**
     * Set this before run() executes, or the outcome is lost; with null, results are dropped,
     * though exceptions are still printed.
     */
    private var callback: DownloadCallback? = null

    fun setCallback(callback: DownloadCallback?) {
        this.callback = callback
    }

    /**
     * Every Exception is caught, so nothing escapes to the executing thread; an exception thrown
     * inside onComplete also lands in the catch and triggers onError for the same content ID.
     */
    override fun run() {
        try {
            val success = processDrmContent()
            callback?.onComplete(offlineContent.contentID, success)
        } catch (e: Exception) {
            e.printStackTrace()
            callback?.onError(offlineContent.contentID, e)
        }
    }

    fun processDrmContent(): Boolean {
        // A source without a Widevine DRM configuration returns false before any file or network
        // work.
        val widevineConfig = offlineContent.sourceItem.getDrmConfiguration(WidevineConfiguration.UUID) ?: return false

        val trackStateFile = com.bitmovin.player.offline.o.j.a(com.bitmovin.player.offline.f.e(offlineContent))
        val trackStates = trackStateFile.a(*com.bitmovin.player.offline.d.a_3)
        val licenseFile = com.bitmovin.player.offline.m.b.a(com.bitmovin.player.offline.f.g(offlineContent))
        val existingLicense = licenseFile.b()
        
        // With track checking on and no track states, licenseFile.a() is called and no download
        // happens; the return value only reports whether a license had been read before that call.
        if (checkTracks && trackStates.isEmpty()) {
            licenseFile.a()
            return existingLicense != null
        }

        // The lazy delegate defers building the cache until a download path first reads it, so the
        // early returns and the renewable branch below never create it.
        val cache by lazy { com.bitmovin.player.offline.n.f.b.a(com.bitmovin.player.offline.f.b(offlineContent)) }

        // A missing or zero-length stored license goes straight to a fresh download, and that
        // download's boolean is returned.
        if (existingLicense == null || existingLicense.isEmpty()) {
            return downloadWithLicense(widevineConfig, licenseFile, streamKeys, cache)
        }

        // The returned Pair is read as refresh duration first and playback duration second; a null
        // Pair makes both null, which fails the MAX_VALUE test below and falls through to renewal.
        val licenseDuration = com.bitmovin.player.util.u.a.a(existingLicense, widevineConfig.licenseUrl, userAgent)
        val licenseRefreshDuration = FormatUtils.getFirstValue(licenseDuration)
        val playbackDuration = FormatUtils.getSecondValue(licenseDuration)

        // Both durations unlimited: the stored license is left as it is
        if (licenseRefreshDuration == Long.MAX_VALUE && playbackDuration == Long.MAX_VALUE) {
            return false
        }
        // Renewable licenses get only the renewal call and no new download. Non-renewable ones
        // make a call whose DrmSessionException is logged and swallowed, and then always download
        // and store a new license.
        if (widevineConfig.isLicenseRenewable) {
            com.bitmovin.player.util.u.a.b(existingLicense, widevineConfig, userAgent)
        } else {
            try {
                com.bitmovin.player.util.u.a.a(existingLicense, widevineConfig, userAgent)
            } catch (e: DrmSession.DrmSessionException) {
                FormatUtils.getLogger().debug(com.bitmovin.player.util.u.a.b, e)
                e.printStackTrace()
            }
            downloadWithLicense(widevineConfig, licenseFile, streamKeys, cache)
        }
        return true
    }

    /**
     * DASH uses the first key to pick a representation, HLS passes it alone as a one-element list
     * (or null when there are no keys), and Smooth Streaming ignores keys. Other source types
     * yield null, and a null format returns false without touching the license file.
     */
    private fun downloadWithLicense(widevineConfig: DRMConfiguration,
                                    licenseFile: com.bitmovin.player.offline.m.a,
                                    streamKeys: List<StreamKey>?,
                                    cache: Cache): Boolean {
        val firstKey = streamKeys?.firstOrNull()
        val sourceItem = offlineContent.sourceItem
        val format =
            when (sourceItem.type) {
                MediaSourceType.DASH -> resolveDashFormat(loadDashManifest(sourceItem, cache), firstKey, cache)
                MediaSourceType.HLS -> runWithHelper(sourceItem, if (firstKey != null) listOf(firstKey) else null, cache)
                MediaSourceType.SMOOTH -> FormatUtils.getDrmFormat(loadSmoothManifest(sourceItem, cache))
                else -> null
            }
        if (format != null) {
            // Any exception from obtaining or writing the license propagates up to run().
            val license = com.bitmovin.player.util.u.a.a(format, widevineConfig, userAgent)
            licenseFile.a(license)
            return true
        }
        return false
    }

    private fun loadSmoothManifest(sourceItem: SourceItem, cache: Cache) =
        ParsingLoadable.load(createDataSource(cache), SsManifestParser(),
            Uri.parse(sourceItem.smoothSource.url), C.DATA_TYPE_MANIFEST
        )

    /**
     * With a cache, reads go through a CacheDataSource whose upstream is the base factory, so
     * cached data is served from the cache; without one, the base factory is returned unchanged.
     */
    private fun createDataSourceFactory(cache: Cache?): DataSource.Factory {
        val factory = com.bitmovin.player.k0.n.e(userAgent, null)

        if (cache != null) {
            return CacheDataSource.Factory().apply {
                setCache(cache)
                setUpstreamDataSourceFactory(factory)
            }
        }
        return factory
    }

    private fun createDataSource(cache: Cache?) = createDataSourceFactory(cache).createDataSource()

    /**
     * The helper is opened with use, so it is closed even when preparation or resolution throws.
     */
    private fun runWithHelper(sourceItem: SourceItem, streamKeys: List<StreamKey>?, cache: Cache): Format? {
        val mediaItem = com.bitmovin.player.util.o.a(sourceItem, streamKeys)
        return com.bitmovin.player.util.h.a().b().use { helper ->
            val mediaSource = HlsMediaSource.Factory(createHlsDataSourceFactory(cache)).createMediaSource(mediaItem)
            helper.a(mediaItem, mediaSource)
            DownloadFormatResolver(helper)
        }
    }

    private fun createHlsDataSourceFactory(cache: Cache) =
        DefaultHlsDataSourceFactory(createDataSourceFactory(cache))

    /**
     * When helper.a(5.0) returns false, an error is logged and null is returned; otherwise the
     * DownloadHelper from helper.b(), if not null, is searched for its first DRM-bearing format.
     */
    private object DownloadFormatResolver : (com.bitmovin.player.offline.e) -> Format? {
        override fun invoke(helper: com.bitmovin.player.offline.e): Format? {
            val preparationSuccess = helper.a(5.0)
            if (preparationSuccess) {
                val downloadHelper = helper.b()
                return downloadHelper?.let(FormatUtils::getFormatFromHelper)
            }

            FormatUtils.getLogger().error("Failed to fetch asset data for DRM download")
            return null
        }
    }

    private fun loadDashManifest(sourceItem: SourceItem, cache: Cache) =
        ParsingLoadable.load(createDataSource(cache), com.bitmovin.player.k0.k.o.h.a(),
            Uri.parse(sourceItem.dashSource.url), C.DATA_TYPE_MANIFEST
        )

    /**
     * With a stream key, the representation at its period, group and track indices is used; its
     * loaded sample format, when present, is merged with the manifest format, else the manifest
     * format alone is returned.
     */
    private fun resolveDashFormat(dashManifest: DashManifest, streamKey: StreamKey?, cache: Cache): Format? {
        if (streamKey != null) {
            val representation = FormatUtils.getRepresentation(dashManifest, streamKey)
            var format = BaseDaggerActivity_MembersInjector.loadSampleFormat(createDataSource(cache), FormatUtils.getAdaptationType(dashManifest, streamKey), representation)
            if (format == null) {
                format = representation.format
            } else {
                format = format.withManifestFormatInfo(representation.format)
            }
            return format
        }

        val dataSource = createDataSource(cache)
        val dashPeriod = dashManifest.getPeriod(0)
        // Without a key, only period 0 is searched, first for a video representation and then for
        // audio. type must follow whichever was found, because it is passed to loadSampleFormat.
        // If neither exists, null is returned.
        var type = C.TRACK_TYPE_VIDEO
        var representation = BaseDaggerActivity_MembersInjector.getFirstRepresentation(dashPeriod, type)
        var format: Format

        if (representation == null) {
            type = C.TRACK_TYPE_AUDIO
            representation = BaseDaggerActivity_MembersInjector.getFirstRepresentation(dashPeriod, type)
            if (representation == null) {
                return null
            }
        }
        format = representation.format
        var sampleFormat = BaseDaggerActivity_MembersInjector.loadSampleFormat(dataSource, type, representation)
        if (sampleFormat == null) {
            return format
        }
        sampleFormat = sampleFormat.withManifestFormatInfo(format)
        return sampleFormat
    }
}
