/*
 * Runs the IPTV screen over a view model that is shared with the activity. Playback happens in
 * steps. The currentPlayingChannel observer loads the channel's schedule for the day on screen and
 * requests its link. That link comes back through realLink, whose observer plays it live or as
 * time shift, depending on playerMode. A replay goes through playTimeShift, which sets playerMode
 * and timeValueAfterReady before it requests the time-shift link; onReady then seeks back. The
 * observers cast the adapters that initViews creates, so those adapters must exist before data
 * arrives.
 */
package com.fpt.fpttv.ui.iptv

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bitmovin.player.api.event.data.ReadyEvent
import com.fpt.fpttv.classes.application.AppApplication
import com.fpt.fpttv.classes.base.BasePlayerFragment
import com.fpt.fpttv.classes.base.BaseViewModelFactory
import com.fpt.fpttv.classes.base.RVClickListener
import com.fpt.fpttv.classes.util.AppConfig
import com.fpt.fpttv.classes.util.extension.getViewModel
import com.fpt.fpttv.classes.util.extension.gone
import com.fpt.fpttv.classes.util.extension.parseToFormat
import com.fpt.fpttv.classes.util.extension.showAlertDialog
import com.fpt.fpttv.classes.util.extension.toast
import com.fpt.fpttv.classes.util.extension.visible
import com.fpt.fpttv.classes.view.TimeEntity
import com.fpt.fpttv.classes.view.TimeSelectDialog
import com.fpt.fpttv.classes.viewholder.IPTVBroadcastScheduvleViewHolderv2
import com.fpt.fpttv.classes.viewholder.IPTVChannelViewHolder
import com.fpt.fpttv.data.model.entity.IPTVChannelEntity
import com.fpt.fpttv.data.model.entity.IPTVScheduleEntity
import com.fpt.fpttv.data.model.entity.ItemAnalyticsInfo
import com.fpt.fpttv.data.model.entity.ScheduleStatus
import com.fpt.fpttv.player.AppPlayer2
import com.fpt.fpttv.player.PlayerUIViewListener
import com.fpt.fpttv.player.event.PlayerUIEvent
import com.fpt.fpttv.player.event.PlayerUIType
import vn.belvelin.truyenhinh.foxy.R
import java.util.Calendar
import java.util.Date

/**
 * The IPTV tab: the live player, the channel list (with a landscape copy over the fullscreen
 * player), and the chosen day's schedule, whose past entries inside the channel's window replay
 * through time shift.
 */
class IPTVFragmentv3 : BasePlayerFragment() {

    /**
     * Scoped to the activity and assigned in onCreateView. Reading it before then throws, which is
     * why the finders below are lazy.
     */
    lateinit var tvViewModel: IPTVViewModelv3

    /**
     * Set before a dialog pauses the player, so its dismissal resumes playback.
     */
    var isPlay = false

    /**
     * Built in initViews. setTimeTitle reaches it through ?., so a title set before then only
     * updates the text.
     */
    var timeSelectDialog: TimeSelectDialog? = null
    /**
     * Its category list is filled by the categoriesList observer and replaced on every emission.
     */
    var filterCategoryDialog: IPTVFilterDialog? = null

    /**
     * The day whose schedule is on screen.
     */
    var currentTime: Calendar? = null

    /**
     * While true, a newly loaded schedule is not scrolled to its playing entry.
     */
    var isDisableOnScroll = false

    /**
     * Offset in seconds from the end of the time-shift stream, applied once the player is ready.
     */
    var timeValueAfterReady: Double = 0.0

    /**
     * A schedule picked on the search screen, selected once its day's schedule is on screen.
     */
    var pendingSchedule: IPTVScheduleEntity? = null

    /**
     * Lazy because tvViewModel is lateinit: building these at construction would read it before
     * onCreateView assigns it. Both are called from onElapseTimeChanged with the replayed entry
     * and the stream time.
     */
    private val findScheduleAfterTomorrow by lazy { FindScheduleAfterTomorrow(tvViewModel) }
    private val findScheduleBeforeYesterday by lazy { FindScheduleBeforeYesterday(tvViewModel) }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Shared with the search and expanded list screens, which post their picks into it.
        tvViewModel = requireActivity().getViewModel(IPTVViewModelv3::class.java, BaseViewModelFactory(IPTVFragmentv3OnCreateLambda))
        return inflater.inflate(R.layout.fragment_iptv_v3, container, false)
    }

    override fun initViews() {
        super.initViews()
        val view = requireView()
        view.findViewById<RecyclerView>(R.id.rvChannel).run {
            layoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
            adapter = IPTVChannelAdapter(R.layout.detail_iptv_channel, IPTVChannelViewHolder::class, channelClickListener)
        }
        // The landscape copy runs vertically and has its own click class, unlike the portrait
        // list, which uses channelClickListener.
        view.findViewById<RecyclerView>(R.id.rvChannelLandScape).run {
            layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
            adapter = IPTVChannelAdapter(R.layout.detail_iptv_channel_2, IPTVChannelViewHolder::class, IPTVFragmentv3LandscapeItemClick(this@IPTVFragmentv3))
        }
        view.findViewById<RecyclerView>(R.id.rvSchedule).run {
            layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
            adapter = IPTVScheduleAdapter(R.layout.detail_schedule_iptv, IPTVBroadcastScheduvleViewHolderv2::class, scheduleClickListener)
        }

        // The four image buttons share one click class, told apart by the index it is built with.
        view.findViewById<ImageView>(R.id.btnSearchIPTV).setOnClickListener(IPTVFragmentv3Click(0, this))
        view.findViewById<ImageView>(R.id.btnExpandChannel).setOnClickListener(IPTVFragmentv3Click(1, this))
        view.findViewById<ImageView>(R.id.addToFavorite).setOnClickListener(IPTVFragmentv3Click(2, this))
        view.findViewById<ImageView>(R.id.btnRetryIPTV).setOnClickListener(IPTVFragmentv3Click(3, this))
        view.findViewById<TextView>(R.id.tvChannelSelect).setOnClickListener(IPTVFragmentv3FilterDialogClick(this))
        view.findViewById<TextView>(R.id.tvTimeSelect).setOnClickListener(IPTVFragmentv3TimeDialogClick(this))
        view.findViewById<ImageView>(R.id.btnCloseLandScape).setOnClickListener(IPTVFragmentv3LandscapeClick(this))

        filterCategoryDialog = IPTVFilterDialog().apply {
            onSelectCategory = IPTVFragmentv3FilterDialogSelect(this@IPTVFragmentv3)
            onDismissListener = IPTVFragmentv3FilterDialogDismiss(this@IPTVFragmentv3)
        }
        timeSelectDialog = TimeSelectDialog().apply {
            listData = buildDays()
            onSelectTimeListener = IPTVFragmentv3TimeSelect(this@IPTVFragmentv3)
            onDismissListener = IPTVFragmentv3TimeDialogDismiss(this@IPTVFragmentv3)
        }
        // As a fragment field it survives a recreated view; only a fresh fragment starts on today.
        if (currentTime == null) currentTime = Calendar.getInstance()
        setTimeTitle()

        // The first visit loads the channels; coming back to the tab keeps the loaded ones.
        if (tvViewModel.channelsListOnScreen.value == null) {
            tvViewModel.run {
                async(ChannelListErrorHandler(this)) { getChannelList() }
                async { getCategoriesList() }
            }
        }
    }

    override fun observeData() {
        // Four LiveData sources share IPTVFragmentv3Observer, told apart by the index.
        AppApplication.appViewModel.networkStatus.observe(viewLifecycleOwner, IPTVFragmentv3Observer(0, this))
        tvViewModel.isCurrentChannelIsFavorite.observe(viewLifecycleOwner, IPTVFragmentv3Observer(1, this))
        tvViewModel.updateChannelRV.observe(viewLifecycleOwner, IPTVFragmentv3Observer(2, this))
        tvViewModel.updateScheduleRV.observe(viewLifecycleOwner, IPTVFragmentv3Observer(3, this))
        tvViewModel.channelsListOnScreen.observe(viewLifecycleOwner, IPTVFragmentv3ObserveData2(this))
        tvViewModel.scheduleListOnScreen.observe(viewLifecycleOwner, IptvObserveData4(this))

        tvViewModel.categoriesList.observe(viewLifecycleOwner, Observer {
            // Copied with toMutableList, so the dialog holds its own list rather than the view
            // model's.
            filterCategoryDialog?.listData = it.toMutableList()
        })
        tvViewModel.currentPlayingChannel.observe(viewLifecycleOwner, Observer { channel ->
            channel ?: return@Observer
            // Read back by getChannelList, so the tab reopens on this channel.
            AppConfig.INSTANCE.sharedPreferences.edit()
                .putString("vn.belvelin.truyenhinh.foxy_LAST_CHANNEL_PLAY", channel.channelId).apply()
            setVideoTitle(channel.title)
            setStreamLogo(channel.listLogo, channel.showLogo)
            focusChannelList()
            focusChannelListLandscape()
            // The schedule is loaded for currentTime, the day on screen, not always today. For
            // example, with the day three days back shown, a new channel opens on its schedule for
            // that day.
            tvViewModel.getChannelSchedule(channel, currentTime ?: Calendar.getInstance())
            tvViewModel.getLink(channel.url)
        })
        tvViewModel.realLink.observe(viewLifecycleOwner, Observer { link ->
            val channel = tvViewModel.currentPlayChannelNoTimeShift ?: return@Observer
            link ?: return@Observer
            // playTimeShift sets TIME_SHIFT before it asks for the link, so the mode already
            // describes this link when it arrives.
            val isTimeShift = tvViewModel.playerMode == PlayerMode.TIME_SHIFT
            // The TV controls, told whether a programme is replayed and whether the channel can.
            PlayerUIType.IPTV.isTimeShift = isTimeShift
            PlayerUIType.IPTV.haveTimeShift = channel.isTimeShift
            // The flags live on the shared PlayerUIType.IPTV value, so they are written before
            // setUIType hands that value to the player.
            player?.setUIType(PlayerUIType.IPTV)
            playVideo(
                link,
                ItemAnalyticsInfo(channel.channelId, channel.title, "IPTV", channel.channelId, if (isTimeShift) "timeshift" else "live"),
                isLive = !isTimeShift,
                isTimeshift = isTimeShift
            )
            // The player does not autoplay, so the link of a tapped channel or programme is played here.
            play()
        })
        tvViewModel.loadDateTimeObserver.observe(viewLifecycleOwner, Observer {
            // The view model reports which day it loaded, which keeps the title and the dialog's
            // selection in step with it.
            currentTime = it
            setTimeTitle()
        })
        // The error layout is hidden again when errorLoad turns false.
        tvViewModel.errorLoad.observe(viewLifecycleOwner, Observer { isError ->
            if (isError) requireView().findViewById<View>(R.id.layoutErrorIPTV).visible()
            else requireView().findViewById<View>(R.id.layoutErrorIPTV).gone()
        })
        tvViewModel.iptvState.observe(viewLifecycleOwner, Observer { state ->
            when (state) {
                IPTVFragmentState.ERROR -> toast(state.message)
                IPTVFragmentState.ERROR_DIALOG -> context?.showAlertDialog(state.message, getString(R.string.close))
                else -> Unit
            }
        })
        tvViewModel.selectedChannel.observe(viewLifecycleOwner, Observer {
            // A pick from the search or expanded list plays the way a channel tap does, with the
            // true flag.
            tvViewModel.playChannel(it, true)
        })
        tvViewModel.selectedSchedule.observe(viewLifecycleOwner, Observer { schedule ->
            val channel = tvViewModel.mapChannel[schedule.channelId] ?: return@Observer
            currentTime = Calendar.getInstance().apply { time = schedule.dateTime }
            setTimeTitle()
            // IptvObserveData4 picks this up when this day's schedule arrives. On the playing
            // channel, only the schedule is reloaded. On another channel, playChannel runs and the
            // currentPlayingChannel observer loads the schedule for currentTime, which now holds
            // the schedule's day.
            pendingSchedule = schedule
            if (channel.channelId == tvViewModel.currentPlayChannelNoTimeShift?.channelId)
                tvViewModel.getChannelSchedule(channel, currentTime!!)
            else
                tvViewModel.playChannel(channel, true)
        })
    }

    /**
     * Days offered by the time dialog: the week back for replay, today, and tomorrow's programme.
     */
    private fun buildDays(): List<TimeEntity> {
        // Offsets -6 through 1 give eight entries. Index 6 is today, selected and marked now;
        // index 7 is tomorrow, marked last.
        return (-6..1).map { offset ->
            val day = Calendar.getInstance().apply { add(Calendar.DATE, offset) }
            TimeEntity(day, isSelect = offset == 0, isNow = offset == 0, isLastItem = offset == 1)
        }
    }

    /**
     * No-op while currentTime is null. Otherwise the title and the dialog's selection always show
     * the same day.
     */
    fun setTimeTitle() {
        val time = currentTime ?: return
        requireView().findViewById<TextView>(R.id.tvTimeSelect).text = time.parseToFormat("dd/MM/yyyy")
        timeSelectDialog?.selectDate(time)
    }

    /**
     * Marks the playing channel through findAndSelectPos, then scrolls to whatever getCurPos
     * reports. Returns early when the view is already gone.
     */
    fun focusChannelList() {
        val rv = view?.findViewById<RecyclerView>(R.id.rvChannel) ?: return
        (rv.adapter as IPTVChannelAdapter).run {
            findAndSelectPos(tvViewModel.currentPlayChannelNoTimeShift)
            rv.scrollToPosition(getCurPos())
        }
    }

    /**
     * Same steps as focusChannelList, for the landscape list shown over the fullscreen player.
     */
    fun focusChannelListLandscape() {
        val rv = view?.findViewById<RecyclerView>(R.id.rvChannelLandScape) ?: return
        (rv.adapter as IPTVChannelAdapter).run {
            findAndSelectPos(tvViewModel.currentPlayChannelNoTimeShift)
            rv.scrollToPosition(getCurPos())
        }
    }

    fun focusScheduleList() {
        val rv = view?.findViewById<RecyclerView>(R.id.rvSchedule) ?: return
        val adapter = rv.adapter as IPTVScheduleAdapter
        // The playing entry, or the live one when the day holds no playing entry.
        val index = adapter.listData.indexOfFirst { it.playing }
            .takeIf { it >= 0 } ?: tvViewModel.currentIndexLiveSchedule
        // For example, with no entry playing and currentIndexLiveSchedule 4, the list scrolls to
        // 4. An index outside the list, as on an empty day, scrolls nowhere.
        if (index in adapter.listData.indices) rv.scrollToPosition(index)
    }

    /**
     * The live entry returns to the live stream; a past entry inside the time-shift window replays
     * from its start. Future entries and past ones outside the window only keep the selection.
     */
    fun handleScheduleClick(index: Int, item: IPTVScheduleEntity) {
        val adapter = requireView().findViewById<RecyclerView>(R.id.rvSchedule).adapter as IPTVScheduleAdapter
        // Does nothing when no channel has been played live.
        val channel = tvViewModel.currentPlayChannelNoTimeShift ?: return
        // For example, an entry that began at 20:00 and is tapped at 20:30 gives -1,800,000 ms /
        // 1000 = -1800.0 seconds.
        when {
            item.status == ScheduleStatus.NOW -> {
                adapter.selectItem(index)
                // Returns to live on the same channel, without the true flag that a channel tap
                // passes.
                tvViewModel.playChannel(channel)
            }
            // Negative seconds from now back to the entry's start.
            item.status == ScheduleStatus.HISTORY && item.isTimeShift ->
                playTimeShift(index, item, (item.dateTime.time - System.currentTimeMillis()) / 1000.0)
        }
    }

    /**
     * Plays the channel's time-shift stream from [offset] seconds before now, with [item] (the
     * entry at [index] of the day on screen, or null when that day is not on screen) as the
     * time-shift entry marked playing.
     */
    private fun playTimeShift(index: Int, item: IPTVScheduleEntity?, offset: Double) {
        // The previously replayed entry is unmarked first, so its mark does not stay behind once
        // the new one is set.
        tvViewModel.currentTSSchedule?.playing = false
        if (item != null) (requireView().findViewById<RecyclerView>(R.id.rvSchedule).adapter as IPTVScheduleAdapter).selectItem(index)
        tvViewModel.currentTSSchedule = item
        // The index is kept even when item is null. onElapseTimeChanged then stops at the null
        // currentTSSchedule and moves no mark.
        tvViewModel.currentIndexTSSchedule = index
        // Mode and offset are set before the link is requested, because the realLink observer and
        // onReady read them when the link arrives.
        tvViewModel.playerMode = PlayerMode.TIME_SHIFT
        timeValueAfterReady = offset
        tvViewModel.getLink(tvViewModel.timeShiftURl ?: return)
    }

    /**
     * Property initialisers run at construction, so both listeners exist before initViews passes
     * them to the adapters. A null item goes straight to playChannel.
     */
    private val channelClickListener = object : RVClickListener<IPTVChannelEntity> {
        override fun onItemClick(index: Int, item: IPTVChannelEntity?) {
            tvViewModel.playChannel(item, true)
        }
    }

    private val scheduleClickListener = object : RVClickListener<IPTVScheduleEntity> {
        override fun onItemClick(index: Int, item: IPTVScheduleEntity?) {
            handleScheduleClick(index, item ?: return)
        }
    }

    override fun onReady(event: ReadyEvent) {
        super.onReady(event)
        // A time-shift stream starts at its live end; the entry's start is reached by seeking back.
        if (tvViewModel.playerMode == PlayerMode.TIME_SHIFT) {
            // Posted to the player view rather than run inline, so PlayerSeekTask runs after the
            // current ready handling returns. Live playback needs no seek.
            val player = view?.findViewById<AppPlayer2>(R.id.player) ?: return
            player.post(PlayerSeekTask(player, this))
        }
    }

    /**
     * Moves the playing mark along the schedule as time passes, and loads the next or previous day
     * when a replay crosses midnight.
     */
    override fun onElapseTimeChanged(currentTime: Int) {
        // Inside this method the Int parameter shadows the Calendar field currentTime.
        super.onElapseTimeChanged(currentTime)
        val list = tvViewModel.scheduleListOnScreen.value ?: return
        if (list.isEmpty()) return
        val now = Date()
        // The live mark advances only while the live entry is still NOW and is not the day's last.
        // For example, index 3 of 10 can move to 4, but index 9 of 10 stays.
        if (tvViewModel.currentIndexLiveSchedule + 1 < list.size && list[tvViewModel.currentIndexLiveSchedule].status == ScheduleStatus.NOW)
            tvViewModel.iterateLiveOrTSToNextOne(list, now, true)
        if (tvViewModel.playerMode != PlayerMode.TIME_SHIFT) return
        val player = view?.findViewById<AppPlayer2>(R.id.player) ?: return
        // While the time-shift stream loads (duration 0) there is no position to follow yet.
        if (player.maxDuration <= 0) return
        val tsSchedule = tvViewModel.currentTSSchedule ?: return
        // The stream ends at now, so the position's distance from its end is its distance from now.
        val tsTime = Date(now.time - ((player.maxDuration - player.currentTime) * 1000).toLong())
        when {
            // While a later entry exists on this day, the replay mark moves along. On the day's
            // last entry, every tick hands the stream time to findScheduleAfterTomorrow instead.
            tvViewModel.currentIndexTSSchedule + 1 < list.size -> tvViewModel.iterateLiveOrTSToNextOne(list, tsTime, false)
            else -> findScheduleAfterTomorrow(tsSchedule, tsTime)
        }
        // A replay whose position lies before the day's first entry asks
        // findScheduleBeforeYesterday for the previous day.
        if (tvViewModel.currentIndexTSSchedule == 0 && tsTime.before(tsSchedule.dateTime))
            findScheduleBeforeYesterday(tsSchedule, tsTime)
    }

    override fun onActionReceived(event: PlayerUIEvent) {
        super.onActionReceived(event)
        when (event) {
            // Both events return to live on the channel last played live.
            PlayerUIEvent.REQUEST_LIVE, PlayerUIEvent.LIVE -> tvViewModel.playChannel(tvViewModel.currentPlayChannelNoTimeShift)
            // A rewind on the live stream replays the programme on air, the tapped steps (negative)
            // before now.
            PlayerUIEvent.REQUEST_SHIFT -> {
                // onAir is null when the entry at the live index is not NOW, for example when
                // another day is on screen. The replay then starts with no row selected.
                val index = tvViewModel.currentIndexLiveSchedule
                val onAir = tvViewModel.scheduleListOnScreen.value?.getOrNull(index)?.takeIf { it.status == ScheduleStatus.NOW }
                // For example, seekedMulti -2 starts the replay two SEEK_STEP_SECONDS steps before
                // now.
                playTimeShift(index, onAir, event.seekedMulti * PlayerUIViewListener.SEEK_STEP_SECONDS)
            }
            PlayerUIEvent.PLAYER_LIST_CHAPTER -> {
                isPlay = false
                pause()
                requireView().findViewById<ConstraintLayout>(R.id.containerLandScape).visible()
                focusChannelListLandscape()
            }
            else -> Unit
        }
    }

    /**
     * Tab selection resumes playback; onUnSelected below pauses it.
     */
    override fun onSelected() {
        super.onSelected()
        play()
    }

    override fun onUnSelected() {
        super.onUnSelected()
        pause()
    }
}
