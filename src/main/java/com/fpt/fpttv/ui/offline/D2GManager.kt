/*
 * Coordinates offline chapter downloads by keeping an in-memory list of DownloadItem objects,
 * mirroring each item's stage into LocalChapter and LocalCollection rows in the default Realm, and
 * announcing every change through local broadcasts. download() first records the chapter through
 * addToDatabaseIfNeed. It then starts the chapter when fewer than two items are in stage 1, or
 * marks it stage 2 (pending). The shared listener turns item callbacks into row updates and
 * broadcasts; on completion or error it calls downloadNextPending, which picks the oldest pending
 * row and requests it through an "ACTION_GETLINK_D2G" broadcast instead of starting it. The delete
 * methods remove files and rows in an async transaction and stop in-memory items only after the
 * commit succeeds.
 */
package com.fpt.fpttv.ui.offline

import android.content.Context
import android.content.Intent
import android.os.Handler

import androidx.localbroadcastmanager.content.LocalBroadcastManager

import com.fpt.fpttv.classes.base.BaseDaggerActivity_MembersInjector
import com.fpt.fpttv.classes.util.AppConfig
import com.fpt.fpttv.classes.util.extension.print
import com.fpt.fpttv.data.model.entity.TypeDetailVOD
import com.fpt.fpttv.data.model.other.toType

import io.realm.Realm
import io.realm.Sort
import io.realm.kotlin.where

import java.io.File
import java.util.UUID

/**
 * context is used for every local broadcast and for choosing storage folders, and is handed to
 * each DownloadItem and OfflineItem created here.
 */
class D2GManager(var context: Context) {
    var pauseWaitWifi: Boolean = false
    /**
     * Holds the live items. download() adds to it; completion, error, the stop and delete paths
     * and removeItemDownload take items out. Items whose downloadState is 1 count toward the limit
     * of two concurrent downloads.
     */
    var listDownload: ArrayList<DownloadItem> = ArrayList()

    /**
     * While true, downloadNextPending returns before querying Realm, so no pending row is
     * requested.
     */
    var notExecuteNextPending: Boolean = false // chi dung cho pause_all
    /**
     * Attached to every DownloadItem created in download(). Each stage callback writes the stage
     * to the row matching the account, profile, chapter and collection, then broadcasts the same
     * stage: 5 on start, 1 on resume, 0 on pause, 3 on completion and 4 on error.
     */
    var downloadStageListener: DownloadStateListener = object : DownloadStateListener {
        override fun onCompleted(profileID: String, id: String, collectionID: String, isSeries: Boolean) {
            changeDownloadStage(profileID, id, collectionID, 3)
            sendBroadcast(profileID, id, collectionID, 3, isSeries = isSeries)
            // The pending pick is posted with a 500 ms delay. When this runs on that Handler's
            // thread, removeItemDownload on the next line has already taken this item out of
            // listDownload before countDownloading is checked.
            downloadNextPending()
            removeItemDownload(id, collectionID)
        }

        override fun onError(profileID: String, id: String, collectionID: String, msg: String, isSeries: Boolean) {
            changeDownloadStage(profileID, id, collectionID, 4)
            sendBroadcast(
                profileID,
                id,
                collectionID,
                4,
                msg,
                isSeries = isSeries
            )
            downloadNextPending()
            removeItemDownload(id, collectionID)
        }

        override fun onProgress(profileID: String, id: String, collectionID: String, progress: Int, size: Int, isSeries: Boolean) {
            // Progress only moves forward in the row. With 40 stored, a callback of 38 leaves the
            // row untouched, yet 38 is still broadcast below. A missing row is skipped.
            Realm.getDefaultInstance().use {
                it.executeTransaction { realm ->
                    realm.where<LocalChapter>().equalTo("userID", AppConfig.INSTANCE.accountId)
                        .equalTo("profileId", profileID)
                        .equalTo("id", id)
                        .equalTo("collectionID", collectionID)
                        .findFirst()?.let {
                            if(it.progress < progress){
                                it.downloadState = 1
                                it.size = size
                                it.progress = progress
                            }
                        }
                }
            }
            // Logs only multiples of 5, so 35 is logged and 36 is not.
            if (progress % 5 == 0) {
                "${"id=$id" + "_collectionID=$collectionID" + "__progress=$progress"}".print()
            }

            // stageChanged = false marks this as a progress tick within stage 1 rather than a
            // stage change. sendBroadcast adds progress and size extras only when they are above
            // zero.
            sendBroadcast(profileID, id, collectionID, 1, progress = progress, size = size, stageChanged = false, isSeries = isSeries)
        }

        override fun onStartDownload(profileID: String, id: String, collectionID: String, isSeries: Boolean) {
            changeDownloadStage(profileID, id, collectionID, 5)
            sendBroadcast(profileID, id, collectionID, 5, isSeries = isSeries)
        }

        override fun onResumed(profileID: String, id: String, collectionID: String, isSeries: Boolean) {
            changeDownloadStage(profileID, id, collectionID, 1)
            sendBroadcast(profileID, id, collectionID, 1, isSeries = isSeries)
        }

        override fun onPause(profileID: String, id: String, collectionID: String, isSeries: Boolean) {
            changeDownloadStage(profileID, id, collectionID, 0)
            sendBroadcast(profileID, id, collectionID, 0, isSeries = isSeries)
        }

        override fun onSpeedUpdate(profileID: String, id: String, collectionID: String, speed: Int, acTuel: Int, isSeries: Boolean) {
            // A speed of zero or below sends nothing, so receivers keep the last speed they saw.
            if(speed > 0){
                sendBroadcast(profileID, id, collectionID, 1, stageChanged = false, isSeries = isSeries, speed = speed)
                ("Speed $id =$speed").print()
            }
        }

        override fun onRetry(profileID: String, id: String, collectionID: String, isSeries: Boolean) {
            // A retry does not restart the item here and leaves the row's stage as it is. It only
            // broadcasts a link request for the chapter, the same way a pending row is picked.
            reDownload(id, collectionID)
        }

        // Stores the total size on the row, then sends a separate broadcast that carries no stage
        // or stage-changed extras. Receivers must treat those extras as absent in this message.
        override fun onUpdateTotalSize(profileID: String, id: String, collectionID: String, totalSize: Float) {
            Realm.getDefaultInstance().use {
                it.executeTransaction { realm ->
                    realm.where<LocalChapter>().equalTo("userID", AppConfig.INSTANCE.accountId)
                        .equalTo("profileId", profileID)
                        .equalTo("id", id)
                        .equalTo("collectionID", collectionID)
                        .findFirst()?.let {
                            it.totalSize = totalSize
                        }
                }
            }

            val temp = Intent()
            temp.action = "ACTION_DOWNLOAD_D2G"
            temp.putExtra("KEY_DOWNLOAD_PROFILE_ID", profileID)
            temp.putExtra("KEY_DOWNLOAD_CHAPTER_ID", id)
            temp.putExtra("KEY_DOWNLOAD_COLLECTION_ID", collectionID)
            temp.putExtra("KEY_DOWNLOAD_TOTAL_SIZE", totalSize)
            LocalBroadcastManager.getInstance(context).sendBroadcast(temp)
        }


    }
    
    /**
     * Uses its own synchronous transaction for each call. If no row matches the four keys, nothing
     * is written, and the call still completes without an error.
     */
    private fun changeDownloadStage(profileID: String, id: String, collectionID: String, stage: Int) {
        "changeDownloadStage: ${id}__stage: $stage".print()
        Realm.getDefaultInstance().use {
            it.executeTransaction { realm ->
                realm.where<LocalChapter>().equalTo("userID", AppConfig.INSTANCE.accountId)
                    .equalTo("profileId", profileID)
                    .equalTo("id", id)
                    .equalTo("collectionID", collectionID)
                    .findFirst()?.let {
                        it.downloadState = stage
                    }
                ("changeStageLogic: " + id + "-- " + stage).print()
            }
        }
    }

    /**
     * An async transaction deletes the files of every chapter linked to the collection, the
     * collection row, and every chapter row with this collectionID. Only after the commit are
     * in-memory items of that collection stopped and removed and callBackOnSuccess run. On failure
     * only callBackOnError runs, and running items keep going.
     */
    fun deleteDownloadCollection(
        profileID: String,
        collectionID: String,
        callBackOnSuccess: () -> Unit = NoOpSuccess,
        callBackOnError: (Throwable) -> Unit = NoOpError
    ) {
        // Defined here but executed only as the transaction's success callback, so the list is
        // never touched while the delete can still fail.
        val stopAllChapterCollectionThenCallBack = {
            listDownload.listIterator().let {
                while (it.hasNext()) {
                    val item = it.next()
                    if (collectionID == item.collectionID) {
                        item.stop()
                        it.remove()
                    }
                }
            }
            callBackOnSuccess()
        }

        // Passes the throwable through unchanged.
        val forwardError = { e: Throwable -> callBackOnError(e) }

        val deleteCollectionInDb = { realm: Realm ->
            realm.where<LocalCollection>().equalTo("userID", AppConfig.INSTANCE.accountId)
                .equalTo("profileId", profileID)
                .equalTo("id", collectionID)
                .findFirst()?.let {
                    // Copies the linked chapters out of Realm so OfflineItem works on detached
                    // objects. The managed ones become invalid once their rows are deleted.
                    val localContent = realm.copyFromRealm(it.listChapter)
                    localContent.forEach {
                        val contentManager: OfflineItem =
                            OfflineItem(
                                context,
                                it,
                                BaseOfflineContentManagerListener()
                            )
                        contentManager.deleteContent()
                    }
                    // Realm does not cascade this delete to the linked chapter rows, which is why
                    // the query below removes them by collectionID.
                    it.deleteFromRealm()
                }

            realm.where<LocalChapter>().equalTo("userID", AppConfig.INSTANCE.accountId)
                .equalTo("profileId", profileID)
                .equalTo("collectionID", collectionID).findAll().let {
                    // An empty result skips the delete call.
                    if(it.size > 0) it.deleteAllFromRealm()
                }
        }

        // The transaction body runs on a Realm background thread; the success or error lambda runs
        // after it commits or fails.
        Realm.getDefaultInstance().use {
            it.executeTransactionAsync(
                { realm -> deleteCollectionInDb(realm) },
                { stopAllChapterCollectionThenCallBack() },
                { e -> forwardError(e) }
            )
        }
    }



    /**
     * Stops and drops every in-memory item; their rows keep their state.
     */
    fun stopAllDownload() {
        // Removing through the iterator lets items be dropped during the loop without a
        // concurrent-modification failure. The same pattern is used by every stop loop here.
        listDownload.listIterator().let {
            while (it.hasNext()) {
                it.next().stop()
                it.remove()
            }
        }
    }

    /**
     * Deletes one chapter's files and row, then stops its in-memory items. callBackOnSuccess runs
     * only after the transaction commits.
     */
    fun deleteDownloadChapter(
        profileID: String,
        collectionID: String,
        chapterID: String,
        callBackOnSuccess: () -> Unit = NoOpSuccess,
        callBackOnError: (Throwable) -> Unit = NoOpError
    ) {
        // DeleteChapterInDb finds the chapter only through this collection's listChapter, so a
        // chapter row not linked to it is left in place.
        val deleteChapterInDb = DeleteChapterInDb(this, profileID, collectionID, chapterID)
        // Matches by chapter id alone, so items with that id in any collection are stopped.
        val stopChapterThenCallback = StopChapterThenCallback(this, chapterID, callBackOnSuccess)
        val forwardError = ForwardChapterError(callBackOnError, profileID, collectionID)
        Realm.getDefaultInstance().use {
            it.executeTransactionAsync(
                { realm -> deleteChapterInDb(realm) },
                { stopChapterThenCallback() },
                { e -> forwardError(e) }
            )
        }
    }

    /**
     * Deletes the listed chapters of a collection, files and rows, then stops their in-memory
     * items. callBackOnSuccess runs only after the transaction commits.
     */
    fun deleteDownloadListChapterInCollection(
        profileID: String,
        collectionID: String,
        chapterList: List<String>,
        callBackOnSuccess: () -> Unit = NoOpSuccess,
        callBackOnError: (Throwable) -> Unit = NoOpListError
    ) {
        // Each listed id is looked up in the collection's chapters. Ids not found there are
        // skipped without error.
        val deleteListInDb = DeleteListInDb(this, profileID, collectionID, chapterList)
        // Stops at most one in-memory item per listed id.
        val stopListThenCallback = StopListThenCallback(this, chapterList, callBackOnSuccess)
        val forwardError = ForwardListError(callBackOnError, profileID, collectionID)
        Realm.getDefaultInstance().use {
            it.executeTransactionAsync(
                { realm -> deleteListInDb(realm) },
                { stopListThenCallback() },
                { e -> forwardError(e) }
            )
        }
    }

    /**
     * Synchronized on this manager together with countDownloading, so two calls cannot both see a
     * free slot from the same count.
     */
    @Synchronized
    fun download(
        chapter: LocalChapter,
        collectionType: String,
        collectionID: String = "",
        collectionName: String = "",
        collectionTotalChapter: Int = 0,
        mpa: String = "",
        isNewDownload: Boolean = false,
        newDownloadUrl: String = ""
    ) {
        // Proceeds only when the stored preference under this key equals the single accepted
        // value. Any other value, including the empty default for a missing key, returns before
        // the database or list is touched.
        if (AppConfig.INSTANCE.sharedPreferences.getString("vn.belvelin.truyenhinh.foxy_PACKAGE_ID", "") != "157") {
            "Not Foxy 4".print()
            return
        }

        // The duplicate check uses the chapter id only, and it blocks only an item already in
        // stage 1. A paused or pending item with the same id falls through and is restarted below.
        val foundItem = listDownload.find { chapter.id == it.chapterID }
        if (foundItem != null && foundItem.downloadState == 1) {
            ("Duplicate item: ${foundItem.name}").print()
            return
        }

        "triggered download : ${chapter.name}".print()
        BaseDaggerActivity_MembersInjector.toJson(chapter).print()
        // For a new download, every item with this chapter id is stopped and dropped, and the
        // chapter gets a fresh downloadID and URL. foundItem2 is then null, so a new DownloadItem
        // is built.
        if (isNewDownload) {
            listDownload.listIterator().let {
                while (it.hasNext()) {
                    val item = it.next()
                    if (chapter.id == item.chapterID) {
                        item.stop()
                        it.remove()
                    }
                }
            }
            chapter.downloadID = UUID.randomUUID().toString()
            chapter.url = newDownloadUrl
        }
        // Runs before any start so that the row exists when the listener begins updating it by its
        // keys.
        addToDatabaseIfNeed(chapter, collectionType, collectionID, collectionName, collectionTotalChapter, mpa)
        val foundItem2 = listDownload.find { chapter.id == it.chapterID }
        // Allows two concurrent downloads. With one item in stage 1 the count is 1, so this
        // chapter starts. If fewer than two items still count as stage 1 afterwards, a pending row
        // is also requested.
        if (countDownloading() < 2) {
            if(foundItem2 == null) {
                chapter.downloadState = 1
                val item = DownloadItem(context, chapter)
                item.downloadStateListener = downloadStageListener
                listDownload.add(item)

                "download ${chapter.name}".print()
                item.download()
            }else{
                foundItem2.downloadState = 1
                foundItem2.download()
            }

            if(countDownloading() < 2) {
                downloadNextPending()
            }
        } else {
            "pending ${chapter.name}".print()
            // When both slots are busy, the chapter is saved as stage 2 so that
            // downloadNextPending can pick it later. Any type other than the PHIM_LE type is
            // reported as a series.
            chapter.downloadState = 2
            Realm.getDefaultInstance().use {
                it.executeTransaction { realm ->
                    realm.insertOrUpdate(chapter)
                }
            }
            sendBroadcast(chapter.profileId, chapter.id, collectionID, 2, isSeries = (chapter.type != TypeDetailVOD.PHIM_LE.toType()))
        }
    }

    /**
     * Every message carries ids, stage, stageChanged and isSeries. The error message, progress,
     * size and speed are added only when non-empty or above zero, so receivers must fall back to
     * their defaults.
     */
    fun sendBroadcast(
        profileID: String,
        id: String,
        collectionID: String,
        stage: Int,
        msg: String = "",
        progress: Int = 0,
        size: Int = 0,
        stageChanged: Boolean = true,
        isSeries: Boolean,
        speed: Int = 0
    ) {
        "sendBroadcast: ${id}__stage: $stage".print()
        val broadCastIntent = Intent()
        broadCastIntent.action =
            "ACTION_DOWNLOAD_D2G"
        broadCastIntent.putExtra("KEY_DOWNLOAD_PROFILE_ID", profileID)
        broadCastIntent.putExtra("KEY_DOWNLOAD_CHAPTER_ID", id)
        broadCastIntent.putExtra("KEY_DOWNLOAD_COLLECTION_ID", collectionID)
        broadCastIntent.putExtra("KEY_DOWNLOAD_CHAPTER_STAGE", stage)
        broadCastIntent.putExtra("KEY_DOWNLOAD_STAGE_CHANGED", stageChanged)
        broadCastIntent.putExtra("KEY_DOWNLOAD_IS_SERIES", isSeries)
        if(msg.isNotEmpty()) broadCastIntent.putExtra("KEY_DOWNLOAD_ERR_MSG", msg)
        if(progress > 0) broadCastIntent.putExtra("KEY_DOWNLOAD_CHAPTER_PROGRESS", progress)
        if(size > 0) broadCastIntent.putExtra("KEY_DOWNLOAD_SIZE", size)
        if(speed > 0) broadCastIntent.putExtra("KEY_DOWNLOAD_SPEED", speed)
        LocalBroadcastManager.getInstance(context).sendBroadcast(broadCastIntent)
    }

    /**
     * The existence check uses the chapter's own collectionID field. That field is replaced with
     * the collectionID parameter only on the branch that adds a new row.
     */
    fun addToDatabaseIfNeed(
        chapter: LocalChapter,
        collectionType: String,
        collectionID: String,
        collectionName: String,
        collectionTotalChapter: Int,
        mpa: String
    ) {
        Realm.getDefaultInstance().use {
            it.executeTransaction { realm ->
                val contentExisted =
                    realm.where<LocalChapter>().equalTo("userID", AppConfig.INSTANCE.accountId)
                        .equalTo("id", chapter.id)
                        .equalTo("collectionID", chapter.collectionID).findFirst()

                if (contentExisted == null) {
                    "Add chapter info".print()
                    chapter.type = collectionType
                    chapter.collectionID = collectionID
                    // A file path is assigned only once. For collection c1 and chapter e5 the name
                    // is "c1-e5-" followed by a random UUID.
                    if (chapter.filePath.isEmpty()) {
                        chapter.isHD = AppConfig.INSTANCE.isDownloadHD
                        val filename = chapter.collectionID + "-" + chapter.id + "-" + UUID.randomUUID().toString()


                        // Uses internal filesDir when device storage is chosen, and otherwise the
                        // second external files directory. If that directory is missing or null,
                        // the method falls back to filesDir and sets isStorageDevice to true, so
                        // later calls skip the external lookup.
                        var downloadFolder: File = context.filesDir
                        if (!AppConfig.INSTANCE.isStorageDevice) {
                            val list = context.getExternalFilesDirs(null)
                            if (list != null && list.size >= 2 && list[1] != null) {
                                downloadFolder = list[1]
                            } else AppConfig.INSTANCE.isStorageDevice = true
                        }
                        // The files end up in a PAYTV subfolder of whichever directory was chosen.
                        downloadFolder = File(downloadFolder, "/PAYTV")
                        val f = File(downloadFolder, filename)
                        chapter.filePath = f.absolutePath
                        chapter.filePath.print()
                    }

                    // Get collection
                    val collectionEdit =
                        realm.where<LocalCollection>().equalTo("userID", AppConfig.INSTANCE.accountId)
                            .equalTo("id", collectionID)
                            .equalTo("profileId", chapter.profileId).findFirst()
                    // The chapter is appended to an existing collection only if that collection
                    // does not already list its id. Otherwise a new collection is built for the
                    // current profile, and the chapter's profileId is set to match it.
                    collectionEdit?.let { collection ->
                        val existedChapter =
                            collection.listChapter.find { it.id == chapter.id }
                        if (existedChapter == null) {
                            collection.listChapter.add(chapter)
                            realm.insertOrUpdate(collection)
                        }
                    } ?: run {
                        val collection = LocalCollection()
                        collection.id = collectionID
                        collection.userID = AppConfig.INSTANCE.accountId
                        collection.profileId = AppConfig.INSTANCE.profileId
                        collection.detailMenuID = chapter.detailMenuID
                        collection.type = collectionType
                        collection.name = collectionName
                        collection.category = chapter.category
                        collection.imgURL = chapter.imgURL
                        collection.mpa = mpa
                        chapter.profileId = collection.profileId
                        collection.listChapter.add(chapter)
                        // A total of zero or less leaves the collection's default in place.
                        if (collectionTotalChapter > 0) collection.totalChapter = collectionTotalChapter
                        realm.insertOrUpdate(collection)
                    }
                } else {
                    "have chapter in db".print()
                    // An existing row is overwritten with the passed chapter, including any new
                    // downloadID and URL set in download().
                    realm.insertOrUpdate(chapter)
                }
            }
        }
    }

    /**
     * Counts only this collection's items that are in stage 1; with none it returns 0.
     */
    fun countChapterDownloading(collectionID: String): Int {

        val listCount = listDownload.filter { collectionID == it.collectionID && it.downloadState == 1 }

        listDownload.toString().print()
        if(listCount.isNotEmpty()) {
            return listCount.size
        }
        return 0
    }


    @Synchronized
    fun countDownloading(): Int {
        val size = listDownload.filter { it.downloadState == 1 }.size
        "count downloading :${size}".print()
        return size
    }

    /**
     * After 500 ms, requests the oldest stage-2 row by saveTime for the current account across all
     * its profiles. It does nothing when two items are already in stage 1 or while
     * notExecuteNextPending is set.
     */
    fun downloadNextPending() {
        Handler().postDelayed({
            if (countDownloading() >= 2) {
                "MAX_MULTI_DOWNLOAD".print()
                return@postDelayed
            }
            "downloadNextPending".print()
            if(notExecuteNextPending){
                ("in pause all stage").print()
                return@postDelayed
            }

            val realm = Realm.getDefaultInstance()
            realm.checkIfValid()
            val contentNextPri = realm.where<LocalChapter>().equalTo("userID", AppConfig.INSTANCE.accountId)
                .equalTo("downloadState", 2)
                .sort("saveTime", Sort.ASCENDING).findFirst()
            ?.let {
                // Detaches the row before closing Realm, because managed objects cannot be read
                // after close. The null branch below closes Realm instead.
                realm.copyFromRealm(it).apply { realm.close() }
            }
            if (contentNextPri == null) {
                realm.close()
                "No pending item".print()
            } else {
                "Download begin".print()
                // This does not start a DownloadItem; it only broadcasts a link request for the
                // chosen chapter.
                reDownload(contentNextPri.id, contentNextPri.collectionID)
            }
        }, 500)
    }

    /**
     * Carries just the chapter and collection ids and changes neither the row nor listDownload.
     */
    fun reDownload(chapterID: String, collectionID: String){
        val broadCastIntent = Intent()
        broadCastIntent.action = "ACTION_GETLINK_D2G"
        broadCastIntent.putExtra("KEY_DOWNLOAD_CHAPTER_ID", chapterID)
        broadCastIntent.putExtra("KEY_DOWNLOAD_COLLECTION_ID", collectionID)
        LocalBroadcastManager.getInstance(context).sendBroadcast(broadCastIntent)
    }


    /**
     * Removes only the first item matching both ids and does not stop it.
     */
    fun removeItemDownload(chapterID: String, collectionID: String) {
        val item = listDownload.find { collectionID == it.collectionID && chapterID == it.chapterID }
        item?.let {
            listDownload.remove(it)
        }
    }

    /**
     * Default callbacks that do nothing, so callers may omit them.
     */
    object NoOpSuccess : () -> Unit {
        override fun invoke() = Unit
    }

    object NoOpError : (Throwable) -> Unit {
        override fun invoke(error: Throwable) = Unit
    }

    /**
     * Runs as the success callback of deleteDownloadChapter. It stops and removes every item with
     * the chapter id whatever its collection, then notifies the caller.
     */
    class StopChapterThenCallback(
        private val manager: D2GManager,
        private val chapterID: String,
        private val callBackOnSuccess: () -> Unit
    ) : () -> Unit {
        override fun invoke() {
            manager.listDownload.listIterator().let {
                while (it.hasNext()) {
                    val item = it.next()
                    if (chapterID == item.chapterID) {
                        item.stop()
                        it.remove()
                    }
                }
            }
            callBackOnSuccess()
        }
    }

    /**
     * Hands the throwable to the caller's callback unchanged.
     */
    class ForwardChapterError(
        private val callBackOnError: (Throwable) -> Unit,
        private val profileID: String,
        private val collectionID: String
    ) : (Throwable) -> Unit {
        override fun invoke(error: Throwable) {
            callBackOnError(error)
        }
    }

    /**
     * Transaction body for deleteDownloadChapter. It deletes the chapter's files from a detached
     * copy, then deletes the managed row, which also drops it from the collection's list.
     */
    class DeleteChapterInDb(
        private val manager: D2GManager,
        private val profileID: String,
        private val collectionID: String,
        private val chapterID: String
    ) : (Realm) -> Unit {
        override fun invoke(realm: Realm) {
            val collection = realm.where<LocalCollection>()
                .equalTo("userID", AppConfig.INSTANCE.accountId)
                .equalTo("profileId", profileID)
                .equalTo("id", collectionID).findFirst()
            // Nothing happens if the collection or the chapter within it is not found.
            collection?.listChapter?.find { chapterID == it.id }?.let { cc ->
                val localContent = realm.copyFromRealm(cc)
                val contentManager: OfflineItem =
                    OfflineItem(
                        manager.context,
                        localContent,
                        BaseOfflineContentManagerListener()
                    )
                contentManager.deleteContent()
                cc.deleteFromRealm()
            }
        }
    }

    /**
     * Default error callback for list deletes; it does nothing.
     */
    object NoOpListError : (Throwable) -> Unit {
        override fun invoke(error: Throwable) = Unit
    }

    /**
     * Runs as the success callback of deleteDownloadListChapterInCollection, then notifies the
     * caller.
     */
    class StopListThenCallback(
        private val manager: D2GManager,
        private val chapterList: List<String>,
        private val callBackOnSuccess: () -> Unit
    ) : () -> Unit {
        override fun invoke() {
            chapterList.forEach { chapterID ->
                manager.listDownload.listIterator().let {
                    while (it.hasNext()) {
                        val item = it.next()
                        if (chapterID == item.chapterID) {
                            item.stop()
                            it.remove()
                            // The break ends the scan at the first match, so for each id at most
                            // one item is stopped and removed.
                            break
                        }
                    }
                }
            }
            callBackOnSuccess()
        }
    }

    /**
     * Hands the throwable to the caller's callback unchanged.
     */
    class ForwardListError(
        private val callBackOnError: (Throwable) -> Unit,
        private val profileID: String,
        private val collectionID: String
    ) : (Throwable) -> Unit {
        override fun invoke(error: Throwable) {
            callBackOnError(error)
        }
    }

    /**
     * Transaction body for deleteDownloadListChapterInCollection. The collection is looked up once
     * and then searched for each listed id.
     */
    class DeleteListInDb(
        private val manager: D2GManager,
        private val profileID: String,
        private val collectionID: String,
        private val chapterList: List<String>
    ) : (Realm) -> Unit {
        override fun invoke(realm: Realm) {
            val collection = realm.where<LocalCollection>()
                .equalTo("userID", AppConfig.INSTANCE.accountId)
                .equalTo("profileId", profileID)
                .equalTo("id", collectionID).findFirst()
            // Each found chapter has its files deleted from a detached copy before its row is
            // removed. Ids missing from the collection are skipped.
            chapterList.forEach { chapterID ->
                collection?.listChapter?.find { chapterID == it.id }?.let { cc ->
                    val localContent = realm.copyFromRealm(cc)
                    val contentManager: OfflineItem =
                        OfflineItem(
                            manager.context,
                            localContent,
                            BaseOfflineContentManagerListener()
                        )
                    contentManager.deleteContent()
                    cc.deleteFromRealm()
                }
            }
        }
    }
}
