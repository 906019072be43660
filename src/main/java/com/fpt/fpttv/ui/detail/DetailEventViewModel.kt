/*
 * Fetches an event's details by itemID and exposes them as LiveData, building on
 * BaseDetailViewModel, from which detailError and getRelatedLike are inherited. Construction
 * starts the event fetch that fills eventDetail and also requests related content.
 * checkEventStartTime repeats the same fetch but publishes to eventStartTime, so eventDetail
 * observers are not triggered again. Each fetch reports failures both through postError and by
 * posting a code to detailError.
 */
package com.fpt.fpttv.ui.detail

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.LiveData
import com.fpt.fpttv.classes.util.extension.toEventItem
import com.fpt.fpttv.classes.base.BaseDetailViewModel
import com.fpt.fpttv.data.model.entity.EventItem
import com.fpt.fpttv.data.model.response.EventDetail
import com.fpt.fpttv.data.repository.EventRepository
import com.fpt.fpttv.data.repository.LiveChatRepository

class DetailEventViewModel(
    menuID: String,
    itemID: String
) : BaseDetailViewModel(menuID, itemID) {
    private val _eventRepository by lazy { EventRepository }
    private val _liveChatRepository by lazy { LiveChatRepository }
    val _eventDetail = MutableLiveData<EventItem>()
    /**
     * Kept separate from _eventDetail so that a re-fetch of the event does not emit again to
     * eventDetail observers.
     */
    val _eventStartTime = MutableLiveData<EventItem>()
    /**
     * Read-only views of the two mutable holders, for observers.
     */
    val eventDetail: LiveData<EventItem> get() = _eventDetail
    val eventStartTime: LiveData<EventItem> get() = _eventStartTime
    init{
        // The first lambda given to async posts "201_0002" to detailError; inside the block, a
        // successful result without an EventDetail payload posts "201_0001" and a result other
        // than 1 posts "201_0003".
        async({detailError.postValue("201_0002")}){
            val people =
                _eventRepository.getEventDetail(itemID)
            if(people.result == 1){
                val result = people.data as? EventDetail
                if(result != null) {
                    _eventDetail.postValue(result.toEventItem())
                } else {
                    postError(people.error?.message)
                    detailError.postValue("201_0001")
                }
            }else{
                postError(people.error?.message)
                detailError.postValue("201_0003")
            }
        }
        // Related content is requested on every construction, whether or not the event fetch
        // succeeds.
        getRelatedLike()
    }

    /**
     * Re-fetches the same event and publishes it to eventStartTime, using the same error codes as
     * the initial load.
     */
    fun checkEventStartTime() {
        async({detailError.postValue("201_0002")}){
            val people =
                _eventRepository.getEventDetail(itemID)
            if(people.result == 1){
                val result = people.data as? EventDetail
                if(result != null) {
                    _eventStartTime.postValue(result.toEventItem())
                } else {
                    postError(people.error?.message)
                    detailError.postValue("201_0001")
                }
            }else{
                postError(people.error?.message)
                detailError.postValue("201_0003")
            }
        }
    }
}
