/*
 * Shared Realm helpers for downloaded collections and chapters. Each call opens the default Realm
 * and closes it through use before returning. Writes go through executeTransaction, which runs on
 * the calling thread and rolls back if the block throws. Lookups read the account id from
 * AppConfig at call time, so they follow whichever account is current. The update helpers do
 * nothing when no record matches. Each call is its own transaction, so two updates of one chapter
 * commit separately.
 */
package com.fpt.fpttv.ui.offline

import com.fpt.fpttv.classes.application.AppApplication
import com.fpt.fpttv.classes.util.AppConfig

import io.realm.Realm
import io.realm.Sort
import io.realm.kotlin.where

import java.util.Date

/**
 * The download database's reads and writes that the screens share. Every lookup is limited to the
 * current account; chapters are found by chapter id and collection id, as D2GManager finds them.
 * Reads return detached copies, so they stay usable after the realm is closed.
 * States: 0 paused, 1 downloading, 2 pending, 3 completed, 4 error, 5 started, 6 licence expired.
 */
object DatabaseManager {

    /**
     * Outside package "157" nothing may keep downloading: every chapter that is not completed (3)
     * or completed with an expired licence (6) becomes an error (4).
     */
    fun changeAllNotDownloadedToError() {
        // For example, chapters in states 0, 1, 2 and 5 become 4. Those in 3 and 6 keep their
        // state, and 4 stays 4.
        Realm.getDefaultInstance().use {
            it.executeTransaction { realm ->
                realm.where<LocalChapter>().equalTo("userID", AppConfig.INSTANCE.accountId)
                    .notEqualTo("downloadState", 3)
                    .notEqualTo("downloadState", 6)
                    .findAll().forEach { chapter -> chapter.downloadState = 4 }
            }
        }
    }

    /**
     * Deletes the chapters of the current account that no collection links any more, with their
     * downloaded files.
     */
    fun removeUnuseChapter() {
        Realm.getDefaultInstance().use {
            it.executeTransaction { realm ->
                val linked = HashSet<String>()
                realm.where<LocalCollection>().equalTo("userID", AppConfig.INSTANCE.accountId).findAll()
                    .forEach { collection -> collection.listChapter.forEach { chapter -> linked.add(chapter.autoID) } }
                realm.where<LocalChapter>().equalTo("userID", AppConfig.INSTANCE.accountId).findAll()
                    .filter { chapter -> !linked.contains(chapter.autoID) }
                    .forEach { chapter ->
                        OfflineItem(AppApplication.INSTANCE, realm.copyFromRealm(chapter), BaseOfflineContentManagerListener()).deleteContent()
                        chapter.deleteFromRealm()
                    }
            }
        }
    }

    /**
     * Deletes the collections and chapters, with their files, of the current account's profiles
     * that are no longer in profileIds.
     */
    fun removeProfileDeleted(profileIds: List<String>) {
        // An empty profileIds removes every collection and chapter of the account. For example,
        // profileIds [a] removes everything stored under profile b.
        Realm.getDefaultInstance().use {
            it.executeTransaction { realm ->
                realm.where<LocalCollection>().equalTo("userID", AppConfig.INSTANCE.accountId).findAll()
                    .filter { collection -> !profileIds.contains(collection.profileId) }
                    .forEach { collection ->
                        val listChapterDel = realm.copyFromRealm(collection.listChapter)
                        collection.listChapter.deleteAllFromRealm()
                        collection.deleteFromRealm()
                        listChapterDel.forEach { chapter ->
                            OfflineItem(AppApplication.INSTANCE, chapter, BaseOfflineContentManagerListener()).deleteContent()
                        }
                    }
                // This second pass, over chapters, catches chapters of removed profiles that no
                // collection listed.
                realm.where<LocalChapter>().equalTo("userID", AppConfig.INSTANCE.accountId).findAll()
                    .filter { chapter -> !profileIds.contains(chapter.profileId) }
                    .forEach { chapter ->
                        OfflineItem(AppApplication.INSTANCE, realm.copyFromRealm(chapter), BaseOfflineContentManagerListener()).deleteContent()
                        chapter.deleteFromRealm()
                    }
            }
        }
    }

    /**
     * The download center rows of one profile, newest collection first.
     */
    fun getAllProfileDownloadCollection(userID: String, profileId: String): ArrayList<ItemDownloadCenter> {
        val result = ArrayList<ItemDownloadCenter>()
        // Takes userID from the caller, whereas the other lookups read the current account.
        Realm.getDefaultInstance().use { realm ->
            realm.where<LocalCollection>().equalTo("userID", userID)
                .equalTo("profileId", profileId)
                .sort("saveTime", Sort.DESCENDING)
                .findAll().forEach {
                    // Each row is built from a detached copy while the realm is still open.
                    result.add(DownloadUtils.convertToItemDownloadCenter(realm.copyFromRealm(it), false))
                }
        }
        return result
    }

    /**
     * Returns the first chapter in the collection's list order. Null when the collection is
     * missing or holds no chapters.
     */
    fun findFirstChapterCollection(collectionID: String, profileId: String): LocalChapter? =
        Realm.getDefaultInstance().use { realm ->
            findCollection(realm, collectionID, profileId)?.listChapter?.firstOrNull()?.let { realm.copyFromRealm(it) }
        }

    fun findItemDownloadCenter(collectionID: String, profileId: String, isEditMode: Boolean): ItemDownloadCenter? =
        Realm.getDefaultInstance().use { realm ->
            findCollection(realm, collectionID, profileId)?.let {
                // isEditMode is passed to the row unchanged.
                DownloadUtils.convertToItemDownloadCenter(realm.copyFromRealm(it), isEditMode)
            }
        }

    fun findLocalCollection(collectionID: String, profileId: String): LocalCollection? =
        Realm.getDefaultInstance().use { realm ->
            findCollection(realm, collectionID, profileId)?.let { realm.copyFromRealm(it) }
        }

    /**
     * Found by chapter id and collection id within the account, whatever the profile. The first
     * match is returned.
     */
    fun findLocalChapter(chapterID: String, collectionID: String): LocalChapter? =
        Realm.getDefaultInstance().use { realm ->
            findChapter(realm, chapterID, collectionID)?.let { realm.copyFromRealm(it) }
        }

    /**
     * No-op when the collection is not stored.
     */
    fun setCollectionWaitched(collectionID: String, profileId: String) {
        Realm.getDefaultInstance().use {
            it.executeTransaction { realm ->
                findCollection(realm, collectionID, profileId)?.isWatched = true
            }
        }
    }

    fun setChapterWaitched(chapterID: String, collectionID: String) {
        updateChapter(chapterID, collectionID) { it.isWatched = true }
    }

    /**
     * The title's chapter count, kept on every stored collection of it (one per profile).
     */
    fun setCollectionTotalChapter(collectionID: String, totalChapter: Int) {
        // For example, a title downloaded under two profiles gets the new count on both
        // collections.
        Realm.getDefaultInstance().use {
            it.executeTransaction { realm ->
                realm.where<LocalCollection>().equalTo("userID", AppConfig.INSTANCE.accountId)
                    .equalTo("id", collectionID)
                    .findAll().forEach { collection -> collection.totalChapter = totalChapter }
            }
        }
    }

    /**
     * True when the current profile's collection holds every chapter of the title, so there is
     * nothing more to download.
     */
    fun isDoneDownloadCollection(collectionID: String, totalChapter: Int): Boolean =
        Realm.getDefaultInstance().use { realm ->
            val collection = findCollection(realm, collectionID, AppConfig.INSTANCE.profileId)
            // For example, 10 chapters stored out of 12 gives false, and 12 of 12 gives true. With
            // no stored collection, the result is false whatever totalChapter is.
            collection != null && collection.listChapter.size >= totalChapter
        }

    /**
     * A completed chapter whose licence was last renewed more than 48 hours ago (or, never renewed,
     * downloaded more than 48 hours ago) is marked licence expired (6) until the player renews it.
     */
    fun validateChapterLicenseStage() {
        Realm.getDefaultInstance().use {
            it.executeTransaction { realm ->
                realm.where<LocalChapter>().equalTo("userID", AppConfig.INSTANCE.accountId)
                    .equalTo("downloadState", 3)
                    .findAll().forEach { chapter ->
                        val saveTime = chapter.saveTime ?: Date()
                        var renewTime = chapter.renewTime ?: saveTime
                        // A renewal recorded before the save counts from the save, so the later of
                        // the two dates is used.
                        if (renewTime.before(saveTime)) renewTime = saveTime
                        if (DownloadUtils.checkDRMExperied(renewTime)) chapter.downloadState = 6
                    }
            }
        }
    }

    fun updateChapterLicenseTime(chapterID: String, collectionID: String, time: Date?) {
        updateChapter(chapterID, collectionID) { it.licenseTime = time }
    }

    fun updateChapterRenewTime(chapterID: String, collectionID: String, time: Date?) {
        updateChapter(chapterID, collectionID) { it.renewTime = time }
    }

    fun updateChapterStage(chapterID: String, collectionID: String, stage: Int) {
        updateChapter(chapterID, collectionID) { it.downloadState = stage }
    }

    fun updateChapterPlayTime(chapterID: String, collectionID: String, playTime: Double) {
        updateChapter(chapterID, collectionID) { it.lastPlayTime = playTime }
    }

    /**
     * Runs the block on a background thread with its own realm.
     */
    fun executeTransactionAsync(block: (Realm) -> Unit) {
        Realm.getDefaultInstance().use {
            it.executeTransactionAsync { realm -> block(realm) }
        }
    }

    /**
     * Matches on the current account, the profile and the collection id, and takes the first
     * match.
     */
    private fun findCollection(realm: Realm, collectionID: String, profileId: String): LocalCollection? =
        realm.where<LocalCollection>().equalTo("userID", AppConfig.INSTANCE.accountId)
            .equalTo("profileId", profileId)
            .equalTo("id", collectionID)
            .findFirst()

    private fun findChapter(realm: Realm, chapterID: String, collectionID: String): LocalChapter? =
        realm.where<LocalChapter>().equalTo("userID", AppConfig.INSTANCE.accountId)
            .equalTo("id", chapterID)
            .equalTo("collectionID", collectionID)
            .findFirst()

    /**
     * Each update helper runs here in its own transaction. When no chapter matches, the change
     * block is never called.
     */
    private fun updateChapter(chapterID: String, collectionID: String, change: (LocalChapter) -> Unit) {
        Realm.getDefaultInstance().use {
            it.executeTransaction { realm ->
                findChapter(realm, chapterID, collectionID)?.let(change)
            }
        }
    }
}
