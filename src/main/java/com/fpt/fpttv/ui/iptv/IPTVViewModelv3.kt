/*
 * Holds the IPTV screen's state as LiveData fields that the UI observes, plus plain fields that
 * track which channel and which live or time-shift schedule entry is current. Network and
 * repository work runs through the inherited async helper, and results are published with
 * postValue. playChannel always returns the player to live mode and clears the time-shift
 * schedule. The two schedule methods move the live or time-shift index forward, update entry
 * statuses and playing flags, then post updateScheduleRV so the list redraws. Both channel filters
 * read only the values of mapChannel, so they return nothing until that map is filled.
 */
package com.fpt.fpttv.ui.iptv

import androidx.lifecycle.MutableLiveData
import com.fpt.fpttv.classes.application.AppApplication
import com.fpt.fpttv.classes.base.BaseDaggerActivity_MembersInjector.getString
import com.fpt.fpttv.classes.base.BaseViewModel
import com.fpt.fpttv.classes.util.extension.toLinkItem
import com.fpt.fpttv.data.model.entity.AutoCompleteEntity
import com.fpt.fpttv.data.model.entity.IPTVChannelEntity
import com.fpt.fpttv.data.model.entity.IPTVScheduleEntity
import com.fpt.fpttv.data.model.entity.LinkItem
import com.fpt.fpttv.data.model.entity.ScheduleStatus
import com.fpt.fpttv.data.model.other.BodyGetLink
import com.fpt.fpttv.data.model.response.IPTVCategory
import com.fpt.fpttv.data.repository.AccountRepository
import com.fpt.fpttv.data.repository.GeneralRepository
import com.fpt.fpttv.data.repository.IPTVRepository
import vn.belvelin.truyenhinh.foxy.R
import java.util.Calendar
import java.util.Date

class IPTVViewModelv3 : BaseViewModel() {

    override val TAG: String = "httptag"

    internal val iPTVRepository by lazy(IPTVViewModelv3IPTVRepositoryProvider)

    private val generalRepository by lazy(GeneralRepositoryProvider)

    private val _accountRepository by lazy { AccountRepository }

    val isCurrentChannelIsFavorite = MutableLiveData<Boolean>()

    val realLink = MutableLiveData<LinkItem?>()

    var playerMode = PlayerMode.LIVE

    val iptvState = MutableLiveData<IPTVFragmentState>()
    val currentPlayingChannel = MutableLiveData<IPTVChannelEntity?>()

    val loadDateTimeObserver = MutableLiveData<Calendar>()
    val scheduleListOnScreen = MutableLiveData<List<IPTVScheduleEntity>>()
    val updateScheduleRV = MutableLiveData<Boolean>()
    /**
     * Both filterChannelList overloads read only the values of this map and ignore its keys, so
     * results follow the map's iteration order.
     */
    var mapChannel: Map<String, IPTVChannelEntity> = mapOf()
    val channelsListOnScreen = MutableLiveData<List<IPTVChannelEntity>>()
    var currentIndexTSSchedule: Int = 0//index of time shift schedule
    var currentIndexLiveSchedule: Int = 0//index of live schedule
    val categoriesList = MutableLiveData<List<IPTVCategory>>()
    /**
     * Set only by playChannel and compared by channelId, so it keeps the live channel while a
     * time-shift entry plays.
     */
    var currentPlayChannelNoTimeShift: IPTVChannelEntity? = null
    val errorLoad = MutableLiveData<Boolean>()
    var isDataReset: Boolean = false

    var currentTSSchedule: IPTVScheduleEntity? = null//current time shift schedule
    val updateChannelRV = MutableLiveData<Boolean>()
    var timeShiftURl: String? = null

    val scheduleListOnSearch = MutableLiveData<List<IPTVScheduleEntity>>()
    val channelsListOnSearch = MutableLiveData<List<IPTVChannelEntity>>()
    val isEmptyResult = MutableLiveData<Boolean>()
    val listAutoComplete = MutableLiveData<List<AutoCompleteEntity>>()
    val selectedChannel = MutableLiveData<IPTVChannelEntity>()
    val selectedSchedule = MutableLiveData<IPTVScheduleEntity>()

    /**
     * Resolves baseURL to a playable link. A result other than 1 posts null. On success, a null or
     * empty src falls back to wrapping baseURL unchanged; otherwise the response data is
     * converted. checkAccountAccess runs after every response, before the result is checked.
     */
    fun getLink(baseURL: String) {
        // The first block only posts null to realLink; the second block makes the request.
        this.async({ realLink.postValue(null) }, {
            val response = generalRepository.getLink(
                BodyGetLink(baseURL, "7")
            )
            _accountRepository.checkAccountAccess()
            if (response.result != 1) {
                realLink.postValue(null)
            } else {
                val linkResponse = response.data
                if (linkResponse?.src.isNullOrEmpty()) {
                    getNormalLink(baseURL)
                } else {
                    realLink.postValue(linkResponse.toLinkItem())
                }
            }
        })

    }

    private fun getNormalLink(url: String) {
        realLink.postValue(LinkItem(url))
    }

    /**
     * Get schedule from channel iptv
     * When channel schedule loaded successfully,
     * isLoadPrevious plays its last entry (the day before), shouldUpdateSchedule its first (the day after)
     * */
    fun getChannelSchedule(
        channel: IPTVChannelEntity,
        calendar: Calendar,
        shouldUpdateSchedule: Boolean = false,
        isLoadPrevious: Boolean = false
    ) {
        // Renames the flags for loadChannelSchedule: isLoadPrevious becomes
        // forcesLastScheduleToPlay and shouldUpdateSchedule becomes forcesFirstScheduleToPlay.
        this.async {
            loadChannelSchedule(
                channel = channel,
                calendarParam = calendar,
                forcesLastScheduleToPlay = isLoadPrevious,
                forcesFirstScheduleToPlay = shouldUpdateSchedule
            )
        }
    }

    /**
     * A null channel is ignored; every other call sets LIVE mode and drops currentTSSchedule. For
     * a new channelId, the new channel is posted and remembered. For the same channelId, the
     * stored instance is posted again and the schedule list is asked to refresh.
     */
    fun playChannel(data: IPTVChannelEntity?, shouldUpdateToMainRV: Boolean = false) {

        if (data == null) return

        // Clearing the old selection before setting the new one means that passing the same object
        // leaves it selected.
        currentPlayChannelNoTimeShift?.isSelected = false
        data.isSelected = true
        playerMode = PlayerMode.LIVE

        // Comparison is by channelId, so a different object for the same channel takes the else
        // branch and the stored instance is reposted instead of data.
        if (data.channelId != currentPlayChannelNoTimeShift?.channelId) {

            currentPlayingChannel.postValue(data)
            currentPlayChannelNoTimeShift = data
            currentTSSchedule = null

            if (shouldUpdateToMainRV)
                updateChannelRV.postValue(true)
        } else {
            currentTSSchedule = null
            currentPlayingChannel.postValue(currentPlayChannelNoTimeShift)
            updateScheduleRV.postValue(true)
        }
    }

    /**
     * Titles are lowercased and trimmed but the keyword is only lowercased, so " news" cannot
     * match "news". An empty keyword matches every channel.
     */
    fun filterChannelList(keyword: String) {
        val fullList = mapChannel.toList().map { it.second }
        val filterList = fullList.filter {
            it.title.toLowerCase().trim().contains(keyword.toLowerCase())
        }

        channelsListOnSearch.postValue(filterList)
    }

    /**
     * "-1" posts every channel. "22" delegates to loadFavouriteChannelList(true) instead of
     * filtering. Any other ID filters by categoryId, except when pos is 0, where the full list is
     * posted whatever the ID.
     */
    fun filterChannelList(categoryID: String, pos: Int) {
        this.async {
            "category id: $categoryID".logBeauty(TAG)
            val fullList = mapChannel.toList().map { it.second }
            when (categoryID) {
                "-1" -> {
                    channelsListOnScreen.postValue(fullList)
                }
                "22" -> {
                    "Get favorite".logBeauty(this.TAG)
                    this.async { loadFavouriteChannelList(true) }
                }
                else -> {
                    //not all
                    val filterList = if (pos != 0) {//get from category
                        fullList.filter {
                            it.categoryId == categoryID
                        }
                    } else {//get all
                        fullList
                    }
                    channelsListOnScreen.postValue(filterList)

                }
            }
        }

    }


    /**
     * Shows the channels a category's custom link lists; a failed call is only logged.
     */
    fun loadCustomLink(link: String, linkType: String) {
        this.async(IPTVViewModelv3CustomLinkError) { loadCustomLinkChannels(link, linkType) }
    }

    fun postErrorDialog(msg: String?) {
        // The message is assigned on the posted state value itself, and a null msg becomes an
        // empty string.
        iptvState.postValue(IPTVFragmentState.ERROR_DIALOG.also { it.message = msg ?: "" })
    }

    override fun postError(msg: String?) {
        iptvState.postValue(IPTVFragmentState.ERROR.also { it.message = msg ?: "" })
    }

    /**
     * Advances the index while currentTSTime is after the next entry's dateTime. Example: start
     * index 2, with entries 3 and 4 before the time and entry 5 after it, ends at 4. Live lists
     * mark 3 and 4 HISTORY, then updateChannelToPosition runs with index 4 and entry 2.
     */
    fun iterateLiveOrTSToNextOne(
        scheduleList: List<IPTVScheduleEntity>,
        currentTSTime: Date,
        isChanelLive: Boolean
    ) {
        "iterateLiveOrTSToNextOne currenttime: $currentTSTime ischannellive: $isChanelLive".logBeauty(
            TAG
        )
        val startIndex = if (isChanelLive) currentIndexLiveSchedule else currentIndexTSSchedule
        var currentIndex = startIndex

        // The list must hold an entry at startIndex + 1, or these reads throw. currentSchedule
        // stays the starting entry so it can be un-played later.
        var currentSchedule: IPTVScheduleEntity = scheduleList[startIndex]
        var nextSchedule: IPTVScheduleEntity = scheduleList[startIndex + 1]

        //not go over list
        while (currentIndex < (scheduleList.size - 1)) {
            if (currentTSTime.after(nextSchedule.dateTime)) {
                currentIndex++
                if (isChanelLive)
                    nextSchedule.status = ScheduleStatus.HISTORY

                // Stops before reading past the last entry.
                if ((currentIndex + 1) > scheduleList.size - 1)
                    break//reach the end
                nextSchedule = scheduleList[currentIndex + 1]
            } else {
                break
            }
        }
        // Nothing is updated if no later entry has started.
        if (currentIndex != startIndex) {
            updateChannelToPosition(
                isChanelLive,
                scheduleList,
                currentIndex,
                currentSchedule
            )
        }

    }

    /**
     * Live lists get the new entry marked NOW and the old one marked HISTORY, and the old entry
     * always loses its playing flag. Time-shift lists make the new entry playing,
     * currentTSSchedule and the TS index. Live lists outside TIME_SHIFT mode make it playing and
     * the live index. Live lists during TIME_SHIFT only move the live index, so the playing
     * highlight stays on the time-shift entry.
     */
    fun updateChannelToPosition(
        isChanelLive: Boolean,
        scheduleList: List<IPTVScheduleEntity>,
        curIndex: Int,
        currentSchedule: IPTVScheduleEntity
    ) {
        "updateChannelToPosition curIndex: $curIndex currentSchedule: ${currentSchedule.startTimeNotUTC}".logBeauty(
            TAG
        )

        if (isChanelLive)
            scheduleList[curIndex].status = ScheduleStatus.NOW
        currentSchedule.playing = false

        if (isChanelLive) {
            currentSchedule.status = ScheduleStatus.HISTORY
        }

        if (!isChanelLive || playerMode != PlayerMode.TIME_SHIFT) {

            //update current index by mode
            scheduleList[curIndex].playing = true

            if (!isChanelLive) {
                currentTSSchedule = scheduleList[curIndex]
                currentIndexTSSchedule = curIndex
            } else {
                currentIndexLiveSchedule = curIndex
            }
        } else {
            currentIndexLiveSchedule = curIndex
        }

        updateScheduleRV.postValue(true)
        "updateChannel ".plus(if(isChanelLive) "Live " else "TS UPDATED ".plus(currentTSSchedule?.title)).logBeauty(TAG)
    }


    /**
     * On result 1, the channel is marked favorite, favorites are reloaded with false, and the
     * success text is sent through postError, reaching the UI as an ERROR state. Other results
     * post the response's error message, or an empty string when it is null.
     */
    fun addFavoriteChannel(channelId: String) {
        this.async {
            val response =
                iPTVRepository.addFavoriteChannel("3.0", AppApplication.LANGUAGE, channelId)
            when (response.result) {
                1 -> {
                    isCurrentChannelIsFavorite.postValue(true)
                    this.async { loadFavouriteChannelList(false) }
                    postError( getString(R.string.addFavoriteIPTV))
                }
                else -> {
                    postError( response.error?.message)
                }
            }
        }
    }


}
