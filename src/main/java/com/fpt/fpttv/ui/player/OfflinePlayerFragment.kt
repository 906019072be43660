/*
 * Plays a downloaded chapter fullscreen from local storage and keeps its DRM license, bookmark and
 * chapter list in step. initOfflineChapter loads the chapter from Realm and builds the offline
 * source; checkDRM then chooses between a dialog, a license renewal through releaseDRM and a
 * bookmark lookup through getOfflineBookMark. Bookmark results arrive through the downloadVM
 * observers and end in setBookmarkAndPlay, which starts the source at the saved position. Chapter
 * switches, pauses and fullscreen exit write the current position back with saveOfflineBookmark.
 * chapterID, collectionID, localChapter and the license dates are shared by all these steps, so
 * initOfflineChapter has to run before checkDRM for each chapter.
 */
package com.fpt.fpttv.ui.player

import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.os.Bundle
import android.util.DisplayMetrics
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.bitmovin.player.DrmLicenseKeyExpiredException
import com.bitmovin.player.NoConnectionException
import com.bitmovin.player.api.event.data.ErrorEvent
import com.bitmovin.player.api.event.data.FullscreenExitEvent
import com.bitmovin.player.api.event.data.PlaybackFinishedEvent
import com.bitmovin.player.config.media.SourceItem
import com.bitmovin.player.offline.OfflineContentManager
import com.bitmovin.player.offline.OfflineContentManagerListener
import com.bitmovin.player.offline.options.OfflineContentOptions
import com.fpt.fpttv.classes.base.BaseFullScreenPlayerFragment
import com.fpt.fpttv.classes.base.BaseViewModelFactory
import com.fpt.fpttv.classes.log.LogCenter
import com.fpt.fpttv.classes.util.AppConfig
import com.fpt.fpttv.classes.util.extension.getViewModel
import com.fpt.fpttv.classes.util.extension.gone
import com.fpt.fpttv.classes.util.extension.inflateView
import com.fpt.fpttv.classes.util.extension.invisible
import com.fpt.fpttv.classes.util.extension.toJson
import com.fpt.fpttv.classes.util.extension.visible
import com.fpt.fpttv.classes.view.detail.CustomChapterOfflinePlayerView
import com.fpt.fpttv.data.model.entity.BodyGetBookmark
import com.fpt.fpttv.data.model.entity.OfflinePlayerLogHandlerInfo
import com.fpt.fpttv.data.model.entity.ResponseBookmark
import com.fpt.fpttv.data.model.entity.TypeDetailVOD
import com.fpt.fpttv.data.model.other.toType
import com.fpt.fpttv.player.event.PlayerEvent
import com.fpt.fpttv.player.event.PlayerUIEvent
import com.fpt.fpttv.player.event.PlayerUIType
import com.fpt.fpttv.player.loghandler.PlayerLogHandler
import com.fpt.fpttv.ui.main.MainScreenActivity
import com.fpt.fpttv.ui.offline.DatabaseManager
import com.fpt.fpttv.ui.offline.DownloadCenterVM
import com.fpt.fpttv.ui.offline.DownloadUtils
import com.fpt.fpttv.ui.offline.ItemDownloadChapter
import com.fpt.fpttv.ui.offline.LocalChapter
import com.fpt.fpttv.ui.offline.LocalCollection
import com.fpt.fpttv.ui.offline.OfflineItem
import io.realm.Realm
import kotlinx.android.synthetic.main.activity_offline_player.*
import java.util.ArrayList
import java.util.Date
import vn.belvelin.truyenhinh.foxy.R

class OfflinePlayerFragment : BaseFullScreenPlayerFragment(), CustomChapterOfflinePlayerView.OnChapterPlayerClick,
        OfflineContentManagerListener {

    //region == VARIABLES ==
    lateinit var downloadVM: DownloadCenterVM
    /**
     * Built per chapter in initOfflineChapter through OfflineItem, which is given this fragment as
     * its listener; releaseDRM asks it to renew the license.
     */
    var offlineContentManager: OfflineContentManager? = null
    var sourceItem: SourceItem? = null
    lateinit var localChapter: LocalChapter
    /**
     * Position that playOfflineSource seeks to; only values above 0 queue a seek.
     */
    var lastTime: Double = 0.0
    /**
     * Track ids handed to the player before playback: first taken from the chapter record, then
     * possibly replaced by the remote bookmark.
     */
    var audioID = 0
    var subID = 0
    var typeVOD: String? = null
    var chapterID: String = ""
    var collectionID = ""
    var profileID = ""
    var logHandler: OfflinePlayerLogHandler? = null
    /**
     * Loaded from the chapter record and never earlier than its saveTime; CheckDrmRunClick1
     * compares it against now minus 288 hours.
     */
    var licenseTime: Date = Date()
    /**
     * Passed to DownloadUtils.checkDRMExperied in checkDRM; like licenseTime, it is raised to
     * saveTime when older.
     */
    var renewTime: Date = Date()
    /**
     * Chapters of the current collection sorted by number; oldPosition indexes into this list.
     */
    var listData: ArrayList<ItemDownloadChapter> = arrayListOf()
    /**
     * Absolute index of the playing chapter in listData, -1 until one is chosen.
     */
    var oldPosition = -1
    /**
     * Set when building the source throws DrmLicenseKeyExpiredException; checkDRM then renews
     * instead of fetching the bookmark.
     */
    var DRMExpired = false
    /**
     * Gates onDrmLicenseUpdated; releaseDRM sets it before requesting a renewal.
     */
    var retryOfflinePlayback = true
    //endregion

    //region == GLOBAL METHODS ==
    override fun backHandler(): Boolean {
        // Back first closes the chapter list overlay and resumes; with no overlay open it leaves
        // fullscreen. It returns false either way.
        if (layoutChapterOfflinePlayer.visibility == View.VISIBLE) {
            layoutChapterOfflinePlayer.gone()
            play()
        } else {
            player?.exitFullscreen()
        }
        return false
    }

    override fun fullscreenBackHandler(): Boolean {
        // Returns false only when it took the press by closing the chapter overlay; the null check
        // covers the synthetic view not being available.
        if (layoutChapterOfflinePlayer != null && layoutChapterOfflinePlayer.visibility == View.VISIBLE) {
            layoutChapterOfflinePlayer.gone()
            play()
            return false
        }
        return true
    }

    override fun observeData() = with(downloadVM) {
        // All three observers lead to playback: isFoxy4 re-runs checkDRM, while both a bookmark
        // error and bookmark data end in setBookmarkAndPlay.
        isFoxy4.observe(this@OfflinePlayerFragment, OfflinePlayerObserver<Boolean>(0, this@OfflinePlayerFragment))
        getBookmarkError.observe(this@OfflinePlayerFragment, OfflinePlayerObserver<Boolean>(1, this@OfflinePlayerFragment))
        bookmarkData.observe(this@OfflinePlayerFragment, Observer<ResponseBookmark> {
            // A failed parse still plays: fields parsed before the failure keep their new values
            // and the rest keep the chapter's local ones, e.g. a bad subId leaves audioID from the
            // bookmark but subID and lastTime from the record.
            try {
                audioID = it.audioId.toInt()
                subID = it.subId.toInt()
                lastTime = it.timePlaying.toDouble()
                setBookmarkAndPlay()
                Log.d(TAG, "bookmarkData")
            } catch (e: Exception) {
                Log.d(TAG, e.message ?: "")
                setBookmarkAndPlay()
            }
        })
    }

    override fun initViews() {
        super.initViews()
        (activity as MainScreenActivity).findViewById<TextView>(R.id.tvNetworkError)!!.gone()
        LogCenter.createPlayingSession()
        // Without both IDs no chapter is loaded, and only the player setup below runs.
        if(chapterID.isNotEmpty() && collectionID.isNotEmpty()) {
            // Has to run first: it sets profileID and typeVOD, which the type check and the
            // collection query below read.
            initOfflineChapter(chapterID, collectionID)
            if (typeVOD != TypeDetailVOD.PHIM_LE.toType()) {
                val metrics = DisplayMetrics()
                activity?.windowManager?.defaultDisplay?.getRealMetrics(metrics)
                // Portrait width and landscape height are both the display's short side, so the
                // row width doesn't change with orientation; the R.dimen.dp115 size is subtracted
                // from it.
                val widthViewChapterPlayer =
                    if (resources.configuration.orientation == Configuration.ORIENTATION_PORTRAIT)
                        metrics.widthPixels
                    else
                        metrics.heightPixels
                layoutChapterOfflinePlayer.setRowRecyclerView(
                    widthViewChapterPlayer - resources.getDimensionPixelSize(
                        R.dimen.dp115
                    )
                )

                // copyFromRealm detaches the result so it stays usable after realm.close().
                val realm = Realm.getDefaultInstance()
                val localCollection = realm.where(LocalCollection::class.java)
                        .equalTo(LocalCollection::userID.name, AppConfig.INSTANCE.getAccountId())
                        .equalTo(LocalCollection::id.name, collectionID)
                        .equalTo(LocalCollection::profileId.name, profileID)
                        .findFirst()
                        ?.let { realm.copyFromRealm(it) }
                realm.close()
                if (localCollection != null) {
                    listData.clear()
                    // ChapterOrderComparator sorts numerically, so list positions follow chapter
                    // numbers; saveTime!! throws for a chapter without a saveTime.
                    localCollection.listChapter.sortedWith(ChapterOrderComparator<LocalChapter>()).forEach { localChapter ->
                        listData.add(
                                ItemDownloadChapter().apply {
                                    id = localChapter.id
                                    name = localChapter.name
                                    number = localChapter.number
                                    saveTime = localChapter.saveTime!!
                                    downloadState = localChapter.downloadState
                                    progress = localChapter.progress
                                    size = localChapter.size
                                    menuId = localChapter.detailMenuID
                                    totalSize = localChapter.totalSize
                                    isWatched = localChapter.isWatched
                                }
                        )
                    }
                    val offlineChapter = listData.find {
                        it.id == chapterID
                    }
                    // indexOf(null) gives -1 when chapterID isn't in the collection.
                    val positionAdapter = listData.indexOf(offlineChapter)

                    with(layoutChapterOfflinePlayer) {
                        setDataChapter(listData)
                        invisible()
                        listener = this@OfflinePlayerFragment
                        oldPosition = positionAdapter
                        // Slot within the page: with maximumItemPerPage 5, index 7 gives slot 2,
                        // and an index of -1 gives -1 because Kotlin's % keeps the sign.
                        val positionViewPager =
                                (oldPosition % layoutChapterOfflinePlayer.maximumItemPerPage)
                        changeChapterPlayer(positionViewPager, offlineChapter)
                    }
                    player?.showChapter(listData.size > 0)
                    // E.g. with 10 chapters and the current one at index 9, the next button is
                    // hidden.
                    player?.showNextChapter(positionAdapter < listData.size - 1)
                } else {
                    Log.d(TAG, "localCollection is null")
                }
            }
        }
        player?.setUIType(PlayerUIType.VOD)
        // checkDRM runs only when a player exists, and it is the step that eventually starts
        // playback.
        player?.let {
            it.setAutoPlay(true)
            it.enterFullscreen()
            checkDRM()
        }
    }
    //endregion

    //region
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The DownloadCenterVM is requested through the activity, and
        // OfflinePlayerFragmentOnCreate1 builds it when needed; observeData subscribes to its
        // LiveData.
        downloadVM = requireActivity().getViewModel(DownloadCenterVM::class.java,
                BaseViewModelFactory(OfflinePlayerFragmentOnCreate1))
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Missing arguments leave both IDs empty, and initViews then skips loading a chapter.
        arguments?.let {
            chapterID = it.getString(LOCAL_CHAPTER_ID, "")
            collectionID = it.getString(LOCAL_COLLECTION_ID, "")
        }
        return inflateView(R.layout.activity_offline_player, container)
    }

    override fun getPlayerLogHandler(): PlayerLogHandler? {
        // Each call makes a new handler and keeps it, so initOfflineChapter attaches the chapter
        // info to the latest one.
        logHandler = OfflinePlayerLogHandler()
        return logHandler
    }

    override fun onActionReceived(event: PlayerUIEvent) {
        when (event) {
            PlayerUIEvent.EXIT_PLAYER, PlayerUIEvent.CLOSE,
            PlayerUIEvent.VIEW_MICRO_SURVEY_RESULT -> {
                onBackPressed()
            }
            PlayerUIEvent.CHAPTER_PLAYER, PlayerUIEvent.PLAYER_LIST_CHAPTER -> {
                // Opening the chapter list pauses playback; closing it through back or
                // onExitChapterPlayer calls play.
                layoutChapterOfflinePlayer.visible()
                player?.pause(false)
            }

            PlayerUIEvent.NEXT_EPISODE, PlayerUIEvent.PLAYER_NEXT_CHAPTER -> {

                // Relies on oldPosition being the index of chapterID in listData. E.g. with
                // maximumItemPerPage 5 and oldPosition 4, pos is 1 and positionViewPager is 0, and
                // onClickPlayerChapter rebuilds 5*1+0 = 5.
                if (typeVOD != TypeDetailVOD.PHIM_LE.toType()) {
                    val offlineChapter = listData.find {
                        it.id == chapterID
                    }
                    offlineChapter?.let {
                        val positionAdapter = listData.indexOf(it)
                        // Nothing happens on the last chapter or when chapterID isn't listed.
                        if (positionAdapter != -1 && positionAdapter < listData.size - 1) {
                            val pos = (oldPosition + 1) / layoutChapterOfflinePlayer.maximumItemPerPage
                            val positionViewPager =
                                    (oldPosition + 1) - (layoutChapterOfflinePlayer.maximumItemPerPage * pos)
                            layoutChapterOfflinePlayer.changeChapterPlayer(oldPosition + 1, listData[oldPosition + 1])
                            onClickPlayerChapter(listData[oldPosition + 1], positionViewPager, pos)
                        }
                    }
                }
            }
            else -> {}
        }
    }

    override fun onClickPlayerChapter(data: ItemDownloadChapter?, positionItem: Int, positionAdapter: Int) {
        // Runs before chapterID changes, so the bookmark is stored for the chapter being left; it
        // runs even when the same chapter is picked again.
        saveOfflineBookmark()
        if (data != null) {
            // Page index times page size plus the slot gives the absolute index in listData.
            val currentPosition =
                    (layoutChapterOfflinePlayer.maximumItemPerPage * positionAdapter) + positionItem
            if (oldPosition == currentPosition) return
            oldPosition = currentPosition
            // The old source is unloaded before the new chapter is loaded; checkDRM then decides
            // whether and how the new one starts.
            player?.unload()
            chapterID = data.id
            initOfflineChapter(chapterID, collectionID)
            checkDRM()
            layoutChapterOfflinePlayer.changeChapterPlayer(currentPosition, data)
            player?.showNextChapter(oldPosition < listData.size - 1)
        }
    }

    override fun onExitChapterPlayer() {
        play()
    }
    //endregion

    //region
    override fun onPlaybackFinished(event: PlaybackFinishedEvent) {
        super.onPlaybackFinished(event)
        DatabaseManager.updateChapterPlayTime(chapterID, collectionID, 0.0)
    }

    override fun onDrmLicenseUpdated(source: SourceItem) {
        Log.d(TAG, "onDrmLicenseUpdated")
        // After a renewal, stores now as the license time, records the renewal and starts the
        // renewed source.
        if (retryOfflinePlayback) {
            Log.d(TAG, "source")
            sourceItem = source
            DatabaseManager.updateChapterLicenseTime(chapterID, collectionID, Date())
            markChapterRenewed()
            playOfflineSource()
        }
    }

    override fun onError(source: SourceItem, error: ErrorEvent) {
        // Errors are only logged; nothing is retried here.
        Log.d(TAG, error.message ?: "")
        if (error.code == 4001) {
            Log.d(TAG, "onError Render")
        }
    }

    override fun onFullscreenExit(event: FullscreenExitEvent) {
        // Ends the session in order: stops the log handler, destroys the playing session, saves
        // the bookmark and calls lockDownD2G(false), all before the base handler runs.
        player?.sendActionToLogHandler(PlayerEvent.STOP)
        LogCenter.destroyPlayingSession()
        saveOfflineBookmark()
        downloadVM.lockDownD2G(false)
        super.onFullscreenExit(event)
    }

    override fun onPause() {
        saveOfflineBookmark()
        super.onPause()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
    //endregion

    //region
    fun initOfflineChapter(chapterID: String, collectionID: String) {
        // Reset so a flag from the previous chapter doesn't carry over; the catch below may set it
        // again.
        DRMExpired = false
        val realm = Realm.getDefaultInstance()
        // Matched by account, chapter and collection, then copied out of Realm before the close.
        val offlineChapter = realm.where(LocalChapter::class.java)
                .equalTo(LocalChapter::userID.name, AppConfig.INSTANCE.getAccountId())
                .equalTo(LocalChapter::id.name, chapterID)
                .equalTo(LocalChapter::collectionID.name, collectionID)
                .findFirst()
                ?.let { realm.copyFromRealm(it) }
        realm.close()
        // A missing record leaves the screen through onBackPressed.
        if (offlineChapter != null) {
            this.localChapter = offlineChapter
            profileID = offlineChapter.profileId
            typeVOD = localChapter.type
            // Blank ids keep the previous values; a failing audio_id parse is logged and skips the
            // sub_id parse.
            try {
                if(localChapter.audio_id.isNotBlank()) {
                    audioID = localChapter.audio_id.toInt()
                }
                if(localChapter.sub_id.isNotBlank()) {
                    subID = localChapter.sub_id.toInt()
                }
            }catch (e: Exception){
                Log.d(TAG, e.message ?: "")
            }
            logHandler?._nextInfo = OfflinePlayerLogHandlerInfo(localChapter)
            // A missing licenseTime counts as the epoch and is therefore raised to saveTime and
            // written back, e.g. a null licenseTime on a chapter saved at time T becomes T both
            // here and in the database.
            licenseTime = localChapter.licenseTime ?: Date(0)
            if (licenseTime.before(localChapter.saveTime)) {
                Log.d(TAG, "licenseTime before saveTime")
                licenseTime = localChapter.saveTime!!
                DatabaseManager.updateChapterLicenseTime(chapterID, collectionID, localChapter.saveTime)
            }
            renewTime = localChapter.renewTime ?: Date(0)
            if (renewTime.before(localChapter.saveTime)) {
                Log.d(TAG, "renewTime before saveTime")
                renewTime = localChapter.saveTime!!
                DatabaseManager.updateChapterRenewTime(chapterID, collectionID, localChapter.saveTime)
            }
            try {
                Log.d(TAG, "localChapter")
                Log.d(TAG, localChapter.toJson())
                lastTime = localChapter.lastPlayTime
                Log.d(TAG, "createPlayerSource with Offline")
                context?.let { context ->
                    offlineContentManager =
                            OfflineItem(context, localChapter, this@OfflinePlayerFragment)
                                    .offlineContentManager
                    sourceItem = offlineContentManager?.offlineSourceItem
                    try {
                        Log.d(TAG, "Remaining time in local: " + AppConfig.INSTANCE.getAccountId())
                        // Only for logging; a null manager makes the !! throw, and the inner catch
                        // absorbs it.
                        Log.d(TAG, offlineContentManager?.remainingOfflineLicenseDuration!!.toJson())
                    } catch (e: Exception) {
                        Log.d(TAG, e.message ?: "")
                    }
                }
                // Returns before setVideoTitle when no source could be made.
                if (sourceItem == null) {
                    Log.d(TAG, "source is null")
                    return
                }
            } catch (e: DrmLicenseKeyExpiredException) {
                Log.d(TAG, e.message ?: "")
                DRMExpired = true
            } catch (e: Exception) {
                Log.d(TAG, e.message ?: "")
            }
            setVideoTitle(localChapter.name)
        } else {
            Log.d(TAG, "localChapter is null")
            onBackPressed()
        }
    }

    fun setBookmarkAndPlay() {
        // Hands the stored track ids to the player, then starts the source.
        player?.savedAudioId = audioID
        player?.savedSubtitleId = subID
        playOfflineSource()
    }

    fun playOfflineSource() {
        // Does nothing until initOfflineChapter or onDrmLicenseUpdated has set sourceItem; with
        // lastTime 0 no seek is queued.
        sourceItem?.let { source ->
            if (lastTime > 0.0)
                player?.setQueueSeek(lastTime)
            player?.setSource(source)
        }
    }

    fun releaseDRM() {
        Log.d(TAG, "releaseDRM")
        Log.d(TAG, "renewOfflineLicense")
        try {
            val packageID = AppConfig.INSTANCE.sharedPreferences.getString("vn.belvelin.truyenhinh.foxy_PACKAGE_ID", "")
            // Renewal is requested only for package ID "157" and only when a manager exists;
            // retryOfflinePlayback is set first so that onDrmLicenseUpdated plays the result.
            if (packageID == "157") {
                offlineContentManager?.also {
                    retryOfflinePlayback = true
                    it.renewOfflineLicense()
                }
            } else {
                Log.d(TAG, "packageID != 157")
            }
        } catch (e: NoConnectionException) {
            Log.d(TAG, e.message ?: "")
            val context = requireContext()
            val message = getString(R.string.d2g_license_expired_no_internet_msg)
            val textButtonOne = getString(R.string.close)
            showOfflineAlertDialog(context, message, textButtonOne, "",
                    { dialog -> RenewDrmAlertClick1(dialog, false, message, textButtonOne, "", this) },
                    { dialog -> RenewDrmAlertClick2(dialog, false, message, textButtonOne, "", this) })
        } catch (e: DrmLicenseKeyExpiredException) {
            Log.d(TAG, e.message ?: "")
        }
    }

    fun checkDRM() {
        // Checks in order: the offline-stage flag, then renewTime expiry, then DRMExpired; only
        // the last branch renews through releaseDRM or plays through getOfflineBookMark.
        if (DownloadUtils.isFoxy4()) {
            val appConfig = AppConfig.INSTANCE
            // The offline-stage flag is stored per account; when it is set, this branch always
            // returns, and with a network it only requests account info.
            if (appConfig.cachedDB.getBoolean(
                    appConfig.getAccountId() + "vn.belvelin.truyenhinh.foxy_OFFLINE_STAGE",
                    false
                )
            ) {
                Log.d(TAG, "checkDRM from offline mode")
                context?.let {
                    if (DownloadUtils.checkNetworkConnected(it)) {
                        downloadVM.getAccountInfo(false)
                    } else {
                        // The hard-coded message is shown in a close-only dialog.
                        val message = "B\u1ea1n \u0111\u00e3 offline qu\u00e1 2 ng\u00e0y\nVui l\u00f2ng k\u1ebft n\u1ed1i internet l\u1ea1i \u0111\u1ec3 ti\u1ebfp t\u1ee5c s\u1eed d\u1ee5ng."
                        showOfflineAlertDialog(it, message, it.getString(R.string.close), "",
                                { dialog -> SpecialAlertClick1(dialog, false) },
                                { dialog -> SpecialAlertClick2(dialog, false) })
                    }
                }

                return
            }
        }

        // Expired renewTime: with a network, Yes goes to CheckDrmRunClick1 and Cancel leaves;
        // without one, the only button leaves.
        if (DownloadUtils.checkDRMExperied(renewTime)) {
            context?.let {
                if (DownloadUtils.checkNetworkConnected(it)) {
                    //show and on click start the renew process.
                    val message = it.getString(R.string.d2g_license_expired_msg)
                    val textButtonOne = it.getString(R.string.button_yes)
                    val textButtonTwo = it.getString(R.string.cancel)
                    showOfflineAlertDialog(it, message, textButtonOne, textButtonTwo,
                            { dialog -> CheckDrmRunClick1(dialog, false, message, textButtonOne, textButtonTwo, it, this) },
                            { dialog -> CheckDrmRunClick2(dialog, false, message, textButtonOne, textButtonTwo, it, this) })
                } else {
                    val message = it.getString(R.string.d2g_license_expired_no_internet_msg)
                    val textButtonOne = it.getString(R.string.close)
                    showOfflineAlertDialog(it, message, textButtonOne, "",
                            { dialog -> CheckDrmRunClick3(dialog, false, message, textButtonOne, "", this) },
                            { dialog -> CheckDrmRunClick4(dialog, false, message, textButtonOne, "", this) })
                }
            }
        } else {
            // Within the renewal time, a key that failed as expired in initOfflineChapter is
            // renewed; otherwise playback goes through the bookmark.
            if (DRMExpired) {
                releaseDRM()
            } else {
                getOfflineBookMark()
            }
        }
    }

    fun getOfflineBookMark() {
        // A chapter still marked isSyncing by saveOfflineBookmark plays with its local position
        // and tracks; otherwise the server bookmark is requested, and the downloadVM observers
        // start playback on either data or error.
        if (localChapter.isSyncing) {
            Log.d(TAG, "TestOfflinePlay getOfflineBookMark isSyncing playOfflineSource")
            player?.savedAudioId = audioID
            player?.savedSubtitleId = subID
            playOfflineSource()
        } else {
            downloadVM.getBookmark(
                    BodyGetBookmark(
                            localChapter.detailMenuID,
                            localChapter.collectionID,
                            localChapter.id,
                            "0",
                            "1"
                    )
            )
        }
    }

    fun markChapterRenewed() {
        Log.d(TAG, "markChapterRenewed")
        // Records now as the renew time and stage 3 in the database, then broadcasts
        // ACTION_DOWNLOAD_D2G locally with the profile, collection and chapter; without an
        // attached context no broadcast is sent.
        DatabaseManager.updateChapterRenewTime(chapterID, collectionID, Date())
        DatabaseManager.updateChapterStage(chapterID, collectionID, 3)
        //update DownloadCenter
        val intent = Intent()
        intent.action = "ACTION_DOWNLOAD_D2G"
        intent.putExtra("KEY_DOWNLOAD_PROFILE_ID", profileID)
        intent.putExtra("KEY_DOWNLOAD_UPDATED_COLLECTION_ID", collectionID)
        intent.putExtra("KEY_DOWNLOAD_COLLECTION_ID", collectionID)
        intent.putExtra("KEY_DOWNLOAD_CHAPTER_ID", chapterID)
        intent.putExtra("KEY_DOWNLOAD_CHAPTER_STAGE", 3)
        context?.let {
            LocalBroadcastManager.getInstance(it).sendBroadcast(intent)
        }
    }

    fun saveOfflineBookmark() {
        Log.d(TAG, "saveOfflineBookmark")
        // Snapshots player state and IDs on the calling thread before the async transaction, so a
        // later chapter switch can't redirect the write. List order: 0 current time, 1 audio id, 2
        // subtitle id, 3 elapsed time, 4 max duration; all zeros when there is no player.
        val duration = player?.let {
            val currentTime = it.currentTime.toInt()
            val savedAudioId = it.savedAudioId
            val savedSubtitleId = it.savedSubtitleId
            val timePlaying = it.elapseTime
            val maxDuration = it.maxDuration.toInt()
            listOf(currentTime, savedAudioId, savedSubtitleId, timePlaying, maxDuration)
        } ?: listOf(0, 0, 0, 0, 0)
        val playTime = player?.currentTime
        val savedChapterID = chapterID
        val savedCollectionID = collectionID

        DatabaseManager.executeTransactionAsync { realm ->
            val chapter = realm.where(LocalChapter::class.java)
                    .equalTo(LocalChapter::userID.name, AppConfig.INSTANCE.getAccountId())
                    .equalTo(LocalChapter::id.name, savedChapterID)
                    .equalTo(LocalChapter::collectionID.name, savedCollectionID)
                    .findFirst()
            chapter?.let {
                // lastPlayTime changes only when a player existed; isSyncing makes
                // getOfflineBookMark use this local copy.
                playTime?.let { time -> it.lastPlayTime = time }
                it.isSyncing = true
                it.time_in_played = duration[0].toString()
                it.time_playing = duration[3].toString()
                it.duration = duration[4].toString()
                it.audio_id = duration[1].toString()
                it.sub_id = duration[2].toString()
                it.season_id = "0"
                it.is_continue = "0"
            }
        }
    }

    /**
     * Bundle keys read in onCreateView.
     */
    companion object {
        const val LOCAL_CHAPTER_ID = ""
        const val LOCAL_COLLECTION_ID = "LOCAL_COLLECTION_ID"
    }

    //region OPERATION
    override fun onResumed(source: SourceItem) {}
    /**
     * The listener's remaining callbacks do nothing here.
     */
    override fun onSuspended(source: SourceItem) {}
    override fun onOptionsAvailable(source: SourceItem, p1: OfflineContentOptions) {}
    override fun onProgress(source: SourceItem, p1: Float) {}
    override fun onCompleted(source: SourceItem, p1: OfflineContentOptions) {}
    //endregion
}

/**
 * Shows the non-cancelable alert dialog; the negative button is only shown when [negativeText] is not empty.
 */
internal fun showOfflineAlertDialog(
        context: Context,
        message: CharSequence,
        positiveText: CharSequence,
        negativeText: CharSequence,
        positiveListener: (Dialog) -> View.OnClickListener,
        negativeListener: (Dialog) -> View.OnClickListener
) {
    // Each listener factory receives the dialog so its listener can dismiss it; no button click
    // closes the dialog unless that listener does.
    val dialog = Dialog(context)
    dialog.setCancelable(false)
    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
    dialog.window?.setBackgroundDrawableResource(R.color.transparent)
    dialog.setContentView(R.layout.alert_dialog)
    dialog.setCanceledOnTouchOutside(false)
    dialog.findViewById<TextView>(R.id.tvMessage)!!.text = message
    val tvPositive = dialog.findViewById<TextView>(R.id.tvPositive)!!
    tvPositive.setOnClickListener(positiveListener(dialog))
    tvPositive.text = positiveText
    if (negativeText != "") {
        // A layout without tvNegative just skips the negative button.
        dialog.findViewById<TextView>(R.id.tvNegative)?.let {
            dialog.dismiss()
            it.setOnClickListener(negativeListener(dialog))
            it.text = negativeText
            it.visible()
        }
    }
    dialog.show()
}
