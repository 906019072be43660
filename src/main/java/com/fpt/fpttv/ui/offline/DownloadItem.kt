/*
 * Wraps one chapter's offline download on a Bitmovin OfflineContentManager created in init from a
 * LocalChapter, and relays its callbacks to a DownloadStateListener tagged with profile, chapter
 * and collection ids. download() asks the manager for options; onOptionsAvailable picks one video
 * track, marks the audio and text tracks not yet downloaded for download, then starts, restarts or
 * resumes depending on the video entry's state. While not paused, a Handler runnable samples used
 * storage every second to report speed. The flags paused, downloadRequest, notiDownloadStart and
 * ignoreFirstPauseStage carry state between these callbacks, so download() must run before options
 * arrive for a start to happen.
 */
package com.fpt.fpttv.ui.offline

import android.content.Context
import android.os.Handler
import com.bitmovin.player.api.event.data.ErrorEvent
import com.bitmovin.player.config.media.SourceItem
import com.bitmovin.player.offline.OfflineContentManager
import com.bitmovin.player.offline.OfflineContentManagerListener
import com.bitmovin.player.offline.options.AudioOfflineOptionEntry
import com.bitmovin.player.offline.options.OfflineContentOptions
import com.bitmovin.player.offline.options.OfflineOptionEntryAction
import com.bitmovin.player.offline.options.OfflineOptionEntryState
import com.bitmovin.player.offline.options.TextOfflineOptionEntry
import com.bitmovin.player.offline.options.VideoOfflineOptionEntry
import com.fpt.fpttv.classes.base.BaseDaggerActivity_MembersInjector
import com.fpt.fpttv.classes.util.extension.logger
import com.fpt.fpttv.data.model.entity.TypeDetailVOD
import com.fpt.fpttv.data.model.other.toType
import com.fpt.fpttv.player.drm.util.TodayDRMUtil

class DownloadItem(context: Context, chapter: LocalChapter) {
    val TAG = DownloadItem::class.java.simpleName

    var profileId: String = ""
    var chapterID: String = ""
    var collectionID: String = ""
    var name: String = ""
    var isSeries = true
    var isHD = true //FOR MOVIE

    /**
     * Starts at 1000 and is replaced by chapter.totalSize in init; the runnable reports speed only
     * while it is above 0.
     */
    var totalSize = 1000
    var newProgress = 0

    /**
     * speed is the difference between two successive storage samples taken one second apart, and
     * oldSize is the previous sample, seeded from chapter.size.
     */
    var speed = 0 //kb
    var oldSize = 0 //kb

    var paused = false
    /**
     * Last whole percentage sent to the listener; onProgress drops callbacks whose truncated value
     * matches it, so 41.2 and then 41.9 produce one report of 41.
     */
    var downloadProgress = 0
    /**
     * Set by download() and cleared by the first onProgress with zero progress, so onResumed is
     * sent once per request before real progress arrives.
     */
    var notiDownloadStart = false

    // manual download
    var downloadRequest = false
    /**
     * Set when a download request finds the video entry NOT_DOWNLOADED; lets the next options
     * callback that reports SUSPENDED pass without marking the item paused.
     */
    var ignoreFirstPauseStage = false
    /**
     * Read only in onError: a key-request error calls onRetry only when this is true.
     */
    var resumeWhenWifi = false

    // 0 paused, 1 downloading, 3 completed, 4 error
    var downloadState: Int = 0

    val GET_KEY_REQUEST_ERROR_CODE = 4000

    var downloadStateListener: DownloadStateListener? = null

    /**
     * Stays null if creation in init threw, in which case download() does nothing.
     */
    var offlineContentManager: OfflineContentManager? = null

    // starting download
    fun download() {
        if (offlineContentManager == null) return
        downloadStateListener?.onStartDownload(profileId, chapterID, collectionID, isSeries)
        downloadRequest = true
        paused = false
        notiDownloadStart = true // first

        // The options come back through listener.onOptionsAvailable, where downloadRequest, set
        // above, selects the start or resume branch.
        offlineContentManager?.getOptions()
    }

    // stopping download
    fun stop() {
        paused = true

        // paused is set before deleting so that onProgress, onCompleted and onError ignore
        // callbacks that arrive during deletion, and the runnable stops rescheduling itself.
        offlineContentManager?.deleteAll()
    }

    /**
     * The no-argument Handler posts to the looper of the thread that constructs this object.
     */
    var handler = Handler()
    val runnable: Runnable = object : Runnable {
        override fun run() {
            // newProgress stays 0 until onProgress sees a positive value, so nothing is reported
            // before real progress exists.
            if (newProgress > 0) {
                //  Kb
                val currentSize = (offlineContentManager?.usedStorage?.div(1000f))?.toInt()
                if (currentSize != null && !paused && totalSize > 0) {
                    val cSize: Int = currentSize
                    // Example: usedStorage 2,500,000 gives currentSize 2500; with oldSize 2000 the
                    // reported speed is 500 for this one-second tick.
                    speed = cSize - oldSize

                    downloadStateListener?.onSpeedUpdate(
                        profileId,
                        chapterID,
                        collectionID,
                        speed,
                        currentSize,
                        isSeries
                    )
                    oldSize = currentSize
                }
            }
            // Once paused the chain ends by itself; stopSpeedHandler cancels a run that is already
            // queued.
            if (!paused)
                handler.postDelayed(this, 1000)
        }
    }

    /**
     * Every start path calls this before postDelayed, so only one runnable chain is queued at a
     * time.
     */
    fun stopSpeedHandler() {
        handler.removeCallbacks(runnable)
    }

    // listener for bitmovin
    var listener: OfflineContentManagerListener =
        object : OfflineContentManagerListener {
            override fun onProgress(offlineSourceItem: SourceItem?, progress: Float) {
                if (paused) {
                    "-- PAUSSED. but BITMOVIN still download.  ${name}".logger(
                        TAG
                    )
                    return
                }
                if (progress > 0) {
                    // progress is truncated, so the duplicate check compares whole percentages
                    // only.
                    newProgress = progress.toInt()
                    if (newProgress == downloadProgress) {
                        return
                    }
                    downloadProgress = progress.toInt()
                    // usedStorage divided by 1,000,000 and truncated when sent, so 350,400,000
                    // becomes 350; this local shadows the totalSize field.
                    val totalStorage = (offlineContentManager!!.usedStorage.div(1000000f))
                    val totalSize = totalStorage

                    downloadStateListener?.onProgress(
                        profileId,
                        chapterID,
                        collectionID,
                        downloadProgress,
                        totalSize.toInt(),
                        isSeries
                    )
                    downloadState = 1
                } else {
                    // first
                    if (notiDownloadStart) {
                        notiDownloadStart = false
                        downloadStateListener?.onResumed(
                            profileId, chapterID, collectionID, isSeries
                        )
                        downloadState = 1
                    }
                }
            }

            // The manager suspended the download: polling stops and the item is reported as paused
            // with state 0.
            override fun onSuspended(offlineSourceItem: SourceItem?) {
                stopSpeedHandler()
                "-- PAUSED ${name}".logger(TAG)
                downloadStateListener?.onPause(
                    profileId,
                    chapterID,
                    collectionID,
                    isSeries
                )
                downloadState = 0
            }

            override fun onResumed(offlineSourceItem: SourceItem?) {
                "-- RESUMED ${name}".logger(TAG)
                downloadStateListener?.onResumed(
                    profileId,
                    chapterID,
                    collectionID,
                    isSeries
                )
                downloadState = 1
                stopSpeedHandler()
                // Polling restarts on resume; the stop before it keeps a second chain from
                // running.
                handler.postDelayed(runnable, 1000)
            }

            override fun onCompleted(offlineSourceItem: SourceItem?, options: OfflineContentOptions?) {
                // Polling stops even when paused, so no speed updates follow a completion.
                stopSpeedHandler()
                if (paused) {
                    "-- PAUSSED. but BITMOVIN COMPLETED.  ${name}".logger(
                        TAG
                    )
                    return
                }
                "-- COMPLETED. $name".logger(TAG)
                downloadStateListener?.onCompleted(
                    profileId,
                    chapterID,
                    collectionID,
                    isSeries
                )

                downloadState = 3

                // Final size in the same unit as onProgress, but sent as an untruncated Float.
                val total = (offlineContentManager!!.usedStorage.div(1000000f))
                downloadStateListener?.onUpdateTotalSize(
                    profileId, chapterID,
                    collectionID, total
                )
            }

            override fun onError(offlineSourceItem: SourceItem?, error: ErrorEvent) {
                // Errors while paused are dropped silently; the runnable has already stopped
                // rescheduling because paused is set.
                if (paused) {
                    return
                }
                stopSpeedHandler()
                "-- ERROR ${name}. ${error.code} - ${error.message}".logger(TAG)

                // Key-request errors leave downloadState unchanged and are reported only as a
                // retry, and only when resumeWhenWifi is true.
                if (error.code == GET_KEY_REQUEST_ERROR_CODE) {
                    if (resumeWhenWifi)
                        downloadStateListener?.onRetry(
                            profileId, chapterID, collectionID, isSeries
                        )
                } else {
                    downloadStateListener?.onError(
                        profileId, chapterID, collectionID, error.message, isSeries
                    )
                    downloadState = 4
                }
            }

            override fun onOptionsAvailable(
                offlineSourceItem: SourceItem?,
                offlineContentOptions: OfflineContentOptions
            ) {
                "-- News options ${name}".logger(TAG)
                "offlineContentOptions: ${BaseDaggerActivity_MembersInjector.toJson(offlineContentOptions)}".logger(TAG)

                val videoOptions = offlineContentOptions.videoOptions
                var videoQualityToDownload: VideoOfflineOptionEntry? = null
                if (!videoOptions.isNullOrEmpty()) {
                    // matching video for 720 and 480
                    val filterVideo = if (isHD) 720 else 480
                    videoQualityToDownload =
                        videoOptions.find { option -> option.height == filterVideo }
                    if (videoQualityToDownload == null) {
                        // if HD, find the most high track, for SD find the lowest track
                        for (option in videoOptions) {
                            if (videoQualityToDownload == null) videoQualityToDownload = option
                            else if (isHD) {
                                if (option.height > videoQualityToDownload.height)
                                    videoQualityToDownload = option
                            } else {
                                if (option.height < videoQualityToDownload.height)
                                    videoQualityToDownload = option
                            }
                        }
                    }
                }
                // Without any video option nothing is processed and the listener is not told.
                if (videoQualityToDownload == null)
                    return
                videoQualityToDownload.height

                // MULTI LANGUAGE
                try {
                    // The casts below can throw; an exception is only logged, and the state
                    // handling after the block still runs.
                    videoQualityToDownload.action = OfflineOptionEntryAction.DOWNLOAD

                    for (it in offlineContentOptions.audioOptions) {
                        val eachOption = it as AudioOfflineOptionEntry
                        if (eachOption.state != OfflineOptionEntryState.DOWNLOADED) {
                            eachOption.action = OfflineOptionEntryAction.DOWNLOAD
                        }
                    }

                    for (it in offlineContentOptions.textOptions) {
                        val eachOption = it as TextOfflineOptionEntry
                        if (eachOption.state != OfflineOptionEntryState.DOWNLOADED) {
                            eachOption.action = OfflineOptionEntryAction.DOWNLOAD
                        }
                    }
                } catch (e: Exception) {
                    e.message.logger(TAG)
                }
                // end MULTI LANGUAGE

                val state: OfflineOptionEntryState? = videoQualityToDownload.state
                "stage: ${state}".logger(TAG)

                // A pending download() request decides from the video entry's state whether to
                // start, restart or resume; other states change nothing.
                if (downloadRequest) {
                    ignoreFirstPauseStage =
                        (state == OfflineOptionEntryState.NOT_DOWNLOADED)

                    when (state) {
                        OfflineOptionEntryState.NOT_DOWNLOADED -> {
                            downloadRequest = false
                            offlineContentManager?.process(offlineContentOptions)
                            stopSpeedHandler()
                            handler.postDelayed(runnable, 1000)
                        }

                        // downloadRequest stays true here, so the next options callback goes
                        // through this request branch again.
                        OfflineOptionEntryState.CANCELED -> {
                            "cancelled, offline intern error.. call process".logger(TAG)
                            offlineContentManager?.process(offlineContentOptions)
                            stopSpeedHandler()
                            handler.postDelayed(runnable, 1000)
                        }

                        OfflineOptionEntryState.SUSPENDED -> {
                            downloadRequest = false
                            offlineContentManager?.resume()
                            stopSpeedHandler()
                            handler.postDelayed(runnable, 1000)
                        }

                        else -> {
                        }
                    }
                } else {
                    // Without a request, the options only mirror the manager's state to the
                    // listener; any state other than SUSPENDED drops the skip flag.
                    if (state != OfflineOptionEntryState.SUSPENDED)
                        ignoreFirstPauseStage = false

                    when (state) {
                        OfflineOptionEntryState.SUSPENDED -> {
                            // skip the first SUSPENDED state reported after a new download request
                            if (ignoreFirstPauseStage) {
                                ignoreFirstPauseStage = false
                            } else {
                                paused = true
                                downloadStateListener?.onPause(
                                    profileId,
                                    chapterID,
                                    collectionID,
                                    isSeries
                                )
                            }
                        }

                        OfflineOptionEntryState.IN_PROGRESS -> {
                            paused = false
                            downloadStateListener?.onResumed(
                                profileId,
                                chapterID,
                                collectionID,
                                isSeries
                            )
                        }

                        OfflineOptionEntryState.NOT_DOWNLOADED -> {
                        }

                        OfflineOptionEntryState.CANCELED -> {
                            // A cancelled entry is reported as an error with an empty message.
                            downloadStateListener?.onError(profileId, chapterID, collectionID, "", isSeries)
                        }

                        OfflineOptionEntryState.DOWNLOADED -> {
                            downloadStateListener?.onCompleted(
                                profileId,
                                chapterID,
                                collectionID,
                                isSeries
                            )
                        }

                        else -> {
                        }
                    }
                }
            }

            // License updates need no handling here.
            override fun onDrmLicenseUpdated(offlineSourceItem: SourceItem?) {
            }
        }

    /**
     * Runs after every property initializer above it, so listener and handler already exist when
     * the manager is created.
     */
    init {
        profileId = chapter.profileId
        chapterID = chapter.id
        collectionID = chapter.collectionID
        isHD = chapter.isHD
        name = chapter.name
        downloadProgress = chapter.progress
        // isSeries is false only when chapter.type equals the PHIM_LE type.
        isSeries = TypeDetailVOD.PHIM_LE.toType() != chapter.type

        downloadState = chapter.downloadState
        oldSize = chapter.size
        if (totalSize > 0)
            totalSize = chapter.totalSize.toInt()

        try {
            val mpdURL = chapter.url
            // The source carries the DRM configuration from TodayDRMUtil and uses the chapter name
            // as its title.
            val sourceItem = SourceItem(chapter.url).apply {
                addDRMConfiguration(TodayDRMUtil.createConfig())
                title = chapter.name
            }
            // The manager is bound to the chapter's file path and download id and reports to
            // listener above.
            offlineContentManager = OfflineContentManager.getOfflineContentManager(
                sourceItem,
                chapter.filePath,
                chapter.downloadID,
                listener,
                context
            )
        } catch (e: Exception) {
            e.message.logger(TAG)
            downloadStateListener?.onError(
                profileId, chapterID, collectionID, "" + e.message, isSeries
            )
        }
    }
}
