/*
 * Drives a notification screen: it pages a notification list through NotificationRepository,
 * fetches one notification's detail, and sends vote, delete, delete-all and mark-read requests to
 * API.notificationService with version "3.0" and AppApplication.LANGUAGE. Each method runs its
 * request inside async from BaseViewModel and hands results to the SingleLiveEvent fields with
 * postValue, while a result other than 1 goes to postError. indexLoad is paging state shared by
 * two methods: getNotificationList resets it to 0 and loadMore continues from it, so loadMore
 * expects the first page to have been loaded.
 */
package com.fpt.fpttv.ui.notification

import com.fpt.fpttv.classes.SingleLiveEvent
import com.fpt.fpttv.classes.application.AppApplication
import com.fpt.fpttv.classes.base.BaseViewModel
import com.fpt.fpttv.data.api.API
import com.fpt.fpttv.data.repository.NotificationRepository
import com.fpt.fpttv.ui.notification.model.BodyNotification
import com.fpt.fpttv.ui.notification.model.NotificationItem

class NotificationViewModel : BaseViewModel() {

    private val repo by lazy { NotificationRepository }
    /**
     * Offset of the next page, grown by the raw item count the server returns; for example a first
     * page of 10 items makes loadMore ask from offset 10.
     */
    var indexLoad = 0
    val listNotification = SingleLiveEvent<ArrayList<NotificationItem>>()
    /**
     * Carries only the newly fetched page, separate from listNotification, which carries a fresh
     * first page.
     */
    val listLoadMore = SingleLiveEvent<ArrayList<NotificationItem>>()
    val detailNotification = SingleLiveEvent<NotificationItem>()
    val voteMessage = SingleLiveEvent<String>()
    val PAGE_SIZE = 10

    fun voteNotification(itemId: String, actionType: String) {
        async {
            val response = API.notificationService.voteNotification(
                "3.0", AppApplication.LANGUAGE,
                itemId, actionType
            )
            // The result code is not checked here, so the posted message is null whenever the
            // response has no error.
            voteMessage.postValue(response.error?.message)
        }
    }

    fun deleteNotification(items: List<String>) {
        async {
            // Sends only the given ids with is_check_all false, unlike deleteAllNotification,
            // which sends true and no ids.
            val body = BodyNotification().apply {
                is_check_all = false
                this.items = items
            }
            val response = API.notificationService.deleteNotification(
                "3.0", AppApplication.LANGUAGE,
                body
            )
            // A successful delete posts nothing; only a failure reaches postError.
            if (response.result != 1) {
                response.error?.message?.toString()
                postError(response.error?.message)
            }
        }
    }

    fun deleteAllNotification() {
        async {
            val body = BodyNotification().apply {
                is_check_all = true
            }
            val response = API.notificationService.deleteNotification(
                "3.0", AppApplication.LANGUAGE,
                body
            )
            if (response.result != 1) {
                response.error?.message?.toString()
                postError(response.error?.message)
            }
        }
    }

    fun getNotificationDetail(id: String?) {
        async {
            val response = API.notificationService.getNotificationDetail(
                "3.0", AppApplication.LANGUAGE,
                id.orEmpty()
            )
            if (response.result != 1) {
                postError(response.error?.message)
            } else {
                // A successful response with null data posts nothing.
                response.data?.let {
                    val item = NotificationUtils.toNotificationItem(it, false)
                    detailNotification.postValue(item)
                }
            }
        }
    }

    fun getNotificationList() {
        async {
            // Restart paging from the first page
            indexLoad = 0
            // indexLoad was just reset, so this always requests from offset 0.
            val response = repo.getListNotification(indexLoad, PAGE_SIZE)
            if (response.result != 1) {
                postError(response.error?.message)
            } else {
                response.data?.let { data ->
                    indexLoad += data.items?.size ?: 0
                    val list = arrayListOf<NotificationItem>()
                    data.items?.let { item ->
                        list.addAll(item.filterNotNull().map {
                            NotificationUtils.toNotificationItem(
                                it, false
                            )
                        })
                    }
                    listNotification.postValue(list)
                }
            }
        }
    }

    /**
     * editMode is passed to every converted item, while the first page is always converted with
     * false.
     */
    fun loadMore(editMode: Boolean) {
        async {
            val response = repo.getListNotification(indexLoad, PAGE_SIZE)
            if (response.result != 1) {
                postError(response.error?.message)
            } else {
                response.data?.let { data ->
                    indexLoad += data.items?.size ?: 0
                    val list = arrayListOf<NotificationItem>()
                    data.items?.let { item ->
                        list.addAll(item.filterNotNull().map { NotificationUtils.toNotificationItem(it, editMode) })
                    }
                    listLoadMore.postValue(list)
                }
            }
        }
    }

    fun markReadNotification(items: List<String>) {
        async {
            // is_check_all is not set here, so the body holds BodyNotification's default for it.
            val body = BodyNotification().apply {
                this.items = items
            }
            val response = API.notificationService.markReadNotification(
                "3.0", AppApplication.LANGUAGE,
                body
            )
            if (response.result != 1) {
                response.error?.message?.toString()
                postError(response.error?.message)
            }
        }
    }
}
