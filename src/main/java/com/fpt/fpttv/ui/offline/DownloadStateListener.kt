/*
 * Callback contract for reporting the lifecycle of one download: its start, progress, speed and
 * size updates, and its pause, resume, retry, error or completion. Every call identifies the
 * download by id, profileId and type.
 */
package com.fpt.fpttv.ui.offline

interface DownloadStateListener {
    fun onStartDownload(id: String, profileId: String, type:String, isWatched:Boolean)
    fun onSpeedUpdate(id: String, profileId: String, type: String, speed: Int, progress: Int, isWatched: Boolean)
    fun onProgress(id: String, profileId: String, type: String, progress: Int, size: Int, isWatched: Boolean)
    /**
     * Unlike the other callbacks, total size arrives as a Float and carries no isWatched flag.
     */
    fun onUpdateTotalSize(id: String, profileId: String, type:String, totalSize: Float)
    fun onError(
        id: String,
        profileId: String,
        type: String,
        message: String,
        isWatched: Boolean
    )

    fun onPause(id: String, profileId: String, type: String, isWatched: Boolean)
    fun onResumed(id: String, profileId: String, type: String, isWatched: Boolean)
    fun onCompleted(id: String, profileId: String, type: String, isWatched: Boolean)
    fun onRetry(id: String, profileId: String, type: String, isWatched: Boolean)
}
