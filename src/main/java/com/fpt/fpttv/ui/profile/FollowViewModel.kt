/*
 * Loads the followed items of a type page by page and deletes either chosen items or all items of
 * a type. A fresh load replaces the list through listData, and each further page goes out alone
 * through listLoadMore. The two load paths share the indexLoad offset, so getListFollow must run
 * before loadMoreFollow. isLoad goes false when a fresh load starts and back to true on success,
 * failed result or exception. Delete outcomes go out through deleteStatus and deleteAllStatus.
 */
package com.fpt.fpttv.ui.profile

import androidx.lifecycle.MutableLiveData
import com.fpt.fpttv.classes.SingleLiveEvent
import com.fpt.fpttv.classes.application.AppApplication
import com.fpt.fpttv.classes.base.BaseViewModel
import com.fpt.fpttv.data.api.API
import com.fpt.fpttv.data.model.profile.BodyDeleteFavorite
import com.fpt.fpttv.data.model.profile.FavoriteItem
import com.fpt.fpttv.data.model.profile.MenuFavoriteDelete
import com.fpt.fpttv.data.repository.AccountRepository
import com.fpt.fpttv.data.repository.GeneralRepository

class FollowViewModel : BaseViewModel() {
    private val repo by lazy { AccountRepository }
    private val homeRepo by lazy { GeneralRepository }

    /**
     * listData carries a first page that replaces the shown list, while listLoadMore carries only
     * the new page to append.
     */
    val listData = SingleLiveEvent<List<FavoriteItem>>()
    val listLoadMore = SingleLiveEvent<List<FavoriteItem>>()

    var deleteStatus = SingleLiveEvent<Boolean>()
    var deleteAllStatus = SingleLiveEvent<Boolean>()
    var isLoad = MutableLiveData<Boolean>()

    /**
     * Start index of the next page: the count of items received since the last fresh load.
     */
    private var indexLoad = 0
    private val PAGE_SIZE = 15

    fun getListFollow(typeID: String, editMode: Boolean) {
        // Set with value, so this call must come from the main thread; the request's later updates
        // use postValue.
        isLoad.value = false
        launchRequest(
            {
                getListFollowRequest(
                    typeID,
                    editMode
                )
            }, onError = GetListFollowError(this)
        )
    }

    private suspend fun getListFollowRequest(typeID: String, editMode: Boolean) {
        // Reset first so a fresh load always starts at item 0, even after earlier pages moved the
        // offset to, say, 30.
        indexLoad = 0
        val response = repo.getFollowList(
            typeId = typeID,
            startIndex = 0, pageSize = PAGE_SIZE
        )
        // Only result 1 counts as success; any other result posts the error message and still
        // clears the loading flag.
        if (response.result != 1) {
            postError(response.error?.message)
            isLoad.postValue(true)
        } else {
            response.data?.let {
                val listItemFavorite =
                    FavoriteUtils.responseToFavoriteItem(it, editMode)
                listData.postValue(listItemFavorite)
                // With 15 items converted, the offset becomes 15 and the next loadMoreFollow asks
                // from startIndex 15.
                indexLoad += listItemFavorite.size
            } ?: run {
                // With no data, an empty list clears the screen and the offset stays 0.
                listData.postValue(arrayListOf())
            }
            isLoad.postValue(true)
        }
    }

    /**
     * Handler for exceptions from the fresh load; it only sets isLoad back to true and posts no
     * error message.
     */
    private class GetListFollowError(private val viewModel: FollowViewModel) :
        (Exception) -> Unit {

        override fun invoke(p1: Exception) {
            viewModel.isLoad.postValue(true)
        }
    }

    fun loadMoreFollow(typeID: String, editMode: Boolean) {
        launchRequest(
            { loadMoreFollowRequest(typeID, editMode) },
            onError = LoadMoreFollowError(this)
        )
    }

    private suspend fun loadMoreFollowRequest(typeID: String, editMode: Boolean) {
        val response = repo.getFollowList(
            typeId = typeID,
            startIndex = indexLoad, pageSize = PAGE_SIZE
        )
        if (response.result != 1) {
            postError(response.error?.message)
            isLoad.postValue(true)
        } else {
            response.data?.let {
                val listItemFavorite =
                    FavoriteUtils.responseToFavoriteItem(it, editMode)
                listLoadMore.postValue(listItemFavorite)
                // The offset advances by the raw item count, e.g. from 15 to 30 after a full page.
                indexLoad += it.items!!.size
            }
            isLoad.postValue(true)
        }
    }

    private class LoadMoreFollowError(private val viewModel: FollowViewModel) :
        (Exception) -> Unit {
        override fun invoke(p1: Exception) {
            viewModel.isLoad.postValue(true)
        }
    }

    fun deleteFollow(listFavorite: ArrayList<FavoriteItem>, typeID: Int) {
        launchRequest({ deleteFollowRequest(listFavorite, typeID) })
    }

    fun deleteAllFollow(typeID: Int) {
        launchRequest({ deleteAllFollowRequest(typeID) })
    }

    private suspend fun deleteFollowRequest(listFavorite: ArrayList<FavoriteItem>, typeID: Int) {

        // Groups the selection by menu. Items (menu 1, id 5), (menu 1, id 7) and (menu 2, id 9)
        // become one MenuFavoriteDelete for menu 1 with [5, 7] and one for menu 2 with [9].
        val listUniqueFollowItem = listFavorite.map { it.menu_id }.distinct()

        val listMenuFavoriteDelete: ArrayList<MenuFavoriteDelete> = arrayListOf()

        for (itemFollow in listUniqueFollowItem) {
            val itemFavoriteDelete = MenuFavoriteDelete()
            itemFavoriteDelete.menuId = itemFollow.toInt()
            itemFavoriteDelete.items = listFavorite
                .filter { it.menu_id == itemFollow }.map { it.id.toInt() }.toMutableList()
            listMenuFavoriteDelete.add(itemFavoriteDelete)
        }

        val body = BodyDeleteFavorite()
        body.typeId = typeID
        body.data = listMenuFavoriteDelete
        // This is the partial delete; deleteAllFollowRequest sends true and no data.
        body.isDeleteAll = false
        val response = API.accountService.deleteFollow(
            "3.0",
            AppApplication.LANGUAGE, body
        )
        // If the call throws, this line is never reached, so deleteStatus gets no value.
        if (response.result != 1) {
            deleteStatus.postValue(false)
        } else {
            deleteStatus.postValue(true)
        }
    }

    private suspend fun deleteAllFollowRequest(typeID: Int) {

        val body = BodyDeleteFavorite()
        body.typeId = typeID
        // data stays unset; the flag alone asks for every item of typeID.
        body.isDeleteAll = true

        val response = API.accountService.deleteFollow("3.0", AppApplication.LANGUAGE, body)
        if (response.result != 1) {
            deleteAllStatus.postValue(false)
        } else {
            deleteAllStatus.postValue(true)
        }
    }
}
