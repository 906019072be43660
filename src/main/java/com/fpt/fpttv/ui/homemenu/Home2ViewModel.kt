package com.fpt.fpttv.ui.homemenu

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.fpt.fpttv.classes.base.BaseViewModel
import com.fpt.fpttv.classes.util.extension.toHomeListItem
import com.fpt.fpttv.data.model.entity.HomeItem
import com.fpt.fpttv.data.model.entity.HomeListItem
import com.fpt.fpttv.data.model.entity.HomeSection
import com.fpt.fpttv.data.repository.GeneralRepository
import com.fpt.fpttv.data.repository.NotificationRepository

/**
 * The Home tab: the home's sections (Home/list_section), each filled with its items
 * (Home/section), the unread-notification count shown on the notification card, the reload of
 * the watch-history row ("59") and the live switch of event posters whose countdown ended.
 */
class Home2ViewModel : BaseViewModel() {

    private val homeList = MutableLiveData<List<HomeSection>>()
    private val homeState = MutableLiveData<GeneralState>()
    private val totalUnreadNotification = MutableLiveData<Int?>()
    private val reloadRecentList = MutableLiveData<HomeListItem?>()
    private val isNeedUpdateLiveEvent = MutableLiveData<Boolean>()

    fun getObservableHomeList(): LiveData<List<HomeSection>> = homeList
    fun getObservableHomeState(): LiveData<GeneralState> = homeState
    fun getObservableTotalUnreadNotification(): LiveData<Int?> = totalUnreadNotification
    fun getObservableReloadRecentList(): LiveData<HomeListItem?> = reloadRecentList
    fun getObservableisNeedUpdateLiveEvent(): LiveData<Boolean> = isNeedUpdateLiveEvent

    // The home loads when its model is made (the main screen stamps the home time as it opens).
    init {
        getListData()
    }

    /**
     * Loads the section list, then each section's items; a section whose items fail stays in the
     * list empty (its row collapses). A failed section list posts ERROR with the error code as
     * message.
     */
    fun getListData() {
        homeState.postValue(GeneralState.SHOW_LOADING)
        async(onFailure = { e ->
            homeState.postValue(GeneralState.ERROR.apply { message = e.message.orEmpty() })
        }) {
            val response = GeneralRepository.getListSection2()
            if (response.result != 1) {
                homeState.postValue(GeneralState.ERROR.apply { message = response.result.toString() })
                return@async
            }
            val sections = response.data.orEmpty().map { title ->
                val id = title.id.orEmpty()
                val isTopic = title.is_topic == "1" || title.is_topic == "true"
                val items = try {
                    GeneralRepository.getSection2(id, isTopic).let {
                        if (it.result == 1) it.data?.firstOrNull()?.toHomeListItem(true) else null
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                    null
                }
                HomeSection(
                    id = id,
                    title = title.title.orEmpty(),
                    listItem = items?.listItem ?: emptyList(),
                    style = items?.style,
                    image = title.image.orEmpty(),
                    is_filter = title.is_filter == "1" || title.is_filter == "true",
                    is_topic = isTopic
                )
            }
            homeList.postValue(sections)
            homeState.postValue(GeneralState.HIDE_LOADING)
        }
    }

    /** The number of unread notifications; null when it could not be read. */
    fun checkUnreadNotification() {
        async(onFailure = { totalUnreadNotification.postValue(null) }) {
            val response = NotificationRepository.checkUnreadNotification()
            totalUnreadNotification.postValue(if (response.result == 1) response.data?.total else null)
        }
    }

    /** Reloads one section's items (the watch history after a detail was watched). */
    fun reloadRecentList(sectionId: String, isTopic: Boolean) {
        async(onFailure = { reloadRecentList.postValue(null) }) {
            val response = GeneralRepository.getSection2(sectionId, isTopic)
            reloadRecentList.postValue(
                if (response.result == 1) response.data?.firstOrNull()?.toHomeListItem(true) else null
            )
        }
    }

    /**
     * An event's countdown ended: every copy of that item in the home rows turns live with the
     * live label, and the event rows are redrawn.
     */
    fun updateEventLive(data: HomeItem, listData: List<HomeSection>, liveLabel: String) {
        var changed = false
        listData.forEach { section ->
            section.listItem.forEach { item ->
                if (item.id == data.id && !item.isLive) {
                    item.isLive = true
                    item.timeCountDown = 0
                    item.subtitle = liveLabel
                    changed = true
                }
            }
        }
        if (changed) isNeedUpdateLiveEvent.postValue(true)
    }
}
