/*
 * Loads the signed-in user's favorite items in pages and their watch history per home menu,
 * deletes favorites, and reports results through LiveData and SingleLiveEvent fields that the
 * screen observes. getListFavorite resets the shared offset indexLoad and fetches the first page
 * of 15, and loadMoreFavorite continues from that offset, so a full load must come before any
 * load-more. getHistoryData starts one getHistoryView request per menu in AppConfig, with a page
 * size of 4. It posts each non-empty menu to historyData and raises getAllHistoryStatus once every
 * menu has answered. Deletions post only true or false.
 */
package com.fpt.fpttv.ui.profile

import androidx.lifecycle.MutableLiveData
import com.fpt.fpttv.classes.SingleLiveEvent
import com.fpt.fpttv.classes.base.BaseViewModel
import com.fpt.fpttv.classes.util.AppConfig
import com.fpt.fpttv.data.model.profile.BodyDeleteFavorite
import com.fpt.fpttv.data.model.profile.FavoriteItem
import com.fpt.fpttv.data.model.profile.FollowItem
import com.fpt.fpttv.data.model.profile.FollowResponse
import com.fpt.fpttv.data.model.profile.MenuFavoriteDelete
import com.fpt.fpttv.data.model.profile.MenuFollow
import com.fpt.fpttv.data.repository.AccountRepository
import com.fpt.fpttv.data.repository.GeneralRepository

class FavoriteViewModel : BaseViewModel() {
    private val repo by lazy { AccountRepository }
    private val homeRepo by lazy { GeneralRepository }

    val getFavoriteStatus = SingleLiveEvent<Any>()

    val listFavorite = SingleLiveEvent<MutableList<FavoriteItem>?>()
    val listFavoriteLoadMore = SingleLiveEvent<MutableList<FavoriteItem>?>()
    /**
     * Offset of the next favorite page. Example: a first page with 15 items sets it to 15, so the
     * next loadMoreFavorite asks for index 15.
     */
    var indexLoad = 0

    val deleteStatus = SingleLiveEvent<Boolean>()
    val deleteAllStatus = SingleLiveEvent<Boolean>()

    val deleteFollowStatus = SingleLiveEvent<Boolean>()
    val getAllHistoryStatus = SingleLiveEvent<Boolean>()

    val isLoad = MutableLiveData<Boolean>()

    val historyData = MutableLiveData<MenuFollow>()

    private val PAGE_SIZE = 4


    /**
     * A result code of 1 means success. onError runs for any other code, which also posts the
     * server message, for success with null data, and when the async block itself fails, so each
     * request ends in exactly one of callBack or onError.
     */
    fun getHistoryView(menuID: String, index: Int, callBack: (FollowResponse) -> Unit, onError: () -> Unit) {
        async(
                onFailure = {
                    onError()
                }) {
            val result = repo.getHistoryView(menuID = menuID, index = index, pageSize = PAGE_SIZE)
            if (result.result != 1) {
                onError()
                postError(result.error?.message)
            } else {
                result.data?.let { data ->
                    callBack(data)
                } ?: onError()
            }
        }
    }

    private val PAGE_FAVORITE_SIZE = 15

    /**
     * isLoad is posted true on every finished path, including errors and failures, so it marks the
     * end of loading rather than success. Null data on success yields an empty list.
     */
    fun getListFavorite(editMode: Boolean) {
        async(
                onFailure = {
                    isLoad.postValue(true)
                }) {
            indexLoad = 0
            val result = repo.getFavoriteList(index = 0, pageSize = PAGE_FAVORITE_SIZE)
            if (result.result != 1) {
                postError(result.error?.message)
                isLoad.postValue(true)
            } else {
                result.data?.let {
                    val favoriteItems = FavoriteUtils.responseToFavoriteItem(it, isEditMode = editMode)
                    listFavorite.postValue(favoriteItems)
                    indexLoad += favoriteItems.size
                } ?: kotlin.run {
                    listFavorite.postValue(mutableListOf())
                }
                isLoad.postValue(true)
            }
        }
    }

    /**
     * Unlike the first load, null data on success posts nothing to listFavoriteLoadMore and leaves
     * indexLoad unchanged.
     */
    fun loadMoreFavorite(editMode: Boolean) {
        async(
                onFailure = {
                    isLoad.postValue(true)
                }) {
            val result = repo.getFavoriteList(index = indexLoad, pageSize = PAGE_FAVORITE_SIZE)
            if (result.result != 1) {
                postError(result.error?.message)
                isLoad.postValue(true)
            } else {
                result.data?.let {
                    val itemResponse = FavoriteUtils.responseToFavoriteItem(it, editMode)
                    listFavoriteLoadMore.postValue(itemResponse)
                    // The offset moves by the count of raw response items, not by the size of the
                    // converted list.
                    indexLoad += result.data!!.items!!.size
                }
                isLoad.postValue(true)
            }
        }
    }

    /**
     * Groups the selected items by menu_id, giving one entry per distinct menu that holds that
     * menu's item ids. Example: (menu 1, id 5), (menu 1, id 7), (menu 2, id 9) becomes [{1, [5,
     * 7]}, {2, [9]}]. Both values pass through toInt.
     */
    fun deleteFavorite(listFavorite: ArrayList<FavoriteItem>) {
        async {
            val menuArray = listFavorite.map { it.menu_id }.distinct()
            val listDelete = arrayListOf<MenuFavoriteDelete>()
            menuArray.forEach { menuId ->
                //Detail
                val detail = MenuFavoriteDelete()
                detail.menuId = menuId.toInt()
                val list = listFavorite.filter { it.menu_id == menuId }.map { it.id.toInt() }.toMutableList()
                detail.items = list

                //add detail to list
                listDelete.add(detail)
            }

            val param = BodyDeleteFavorite()
            param.data = listDelete
            param.isDeleteAll = false
            val response = repo.deleteFavorite(param = param)
            if (response.result != 1) {
                deleteStatus.postValue(false)
            } else {
                deleteStatus.postValue(true)
            }
        }
    }

    /**
     * The request body carries only isDeleteAll = true and no item data.
     */
    fun deleteAllFavorite() {
        async {
            val param = BodyDeleteFavorite()
            param.isDeleteAll = true
            val response = repo.deleteFavorite(param = param)
            if (response.result != 1) {
                deleteAllStatus.postValue(false)
            } else {
                deleteAllStatus.postValue(true)
            }
        }
    }

    /**
     * When a menu's response is empty or null, or its request fails, nothing goes to historyData,
     * but it still counts toward completion. If the menu list is empty, getAllHistoryStatus is
     * never posted.
     */
    fun getHistoryData(editMode: Boolean) {
        async {
            val listMenu = AppConfig.INSTANCE.listHomeMenu
            val totalMenuCount = listMenu.size
            // counts answered menus, successful or not, to report when all are done
            var menuCount = 0
            listMenu.forEach { menuItem ->
                val item = MenuFollow()
                // These non-null assertions throw if a home menu lacks an id or a title.
                item.id = menuItem.id!!
                item.title = menuItem.title!!
                val callBack = { response: FollowResponse ->
                    response.items?.let { items ->
                        if (items.isNotEmpty()) {
                            item.listFollow = items as ArrayList<FollowItem>
                            // In edit mode every entry gets editMode 2 before the menu is posted.
                            if (editMode) {
                                item.listFollow.forEach { follow ->
                                    follow.editMode = 2
                                }
                            }
                            item.total = response.total
                            // Records how many entries this first page returned, so later paging
                            // for this menu can continue from that point.
                            item.indexLoad = items.size

                            historyData.postValue(item)
                        }
                    }
                    menuCount += 1
                    if (menuCount == totalMenuCount) {
                        getAllHistoryStatus.postValue(true)
                    }
                }
                val onError = {
                    menuCount += 1
                    if (menuCount == totalMenuCount) {
                        getAllHistoryStatus.postValue(true)
                    }
                }
                getHistoryView(item.id!!, 0, callBack, onError)
            }
        }
    }
}
