/*
 * Loads a title's chapter list and per-chapter download links and exposes each through read-only
 * LiveData. Every request runs in a coroutine kept in a Deferred field. A new request cancels the
 * pending one of its kind, and the coroutine resets the field to null when it finishes.
 * GetLinkDownload does the link work and writes this model's fields directly.
 */
package com.fpt.fpttv.ui.offline

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.fpt.fpttv.classes.base.BaseViewModel
import com.fpt.fpttv.data.model.entity.ChapterItem
import com.fpt.fpttv.data.model.entity.DownloadItem
import com.fpt.fpttv.data.model.other.toChapterItem
import com.fpt.fpttv.data.repository.AccountRepository
import com.fpt.fpttv.data.repository.GeneralRepository
import com.fpt.fpttv.data.repository.VODRepository
import kotlinx.coroutines.Deferred

class DownloadCollectionViewModel : BaseViewModel() {
    var deferGetListChapter: Deferred<*>? = null
    var deferGetLink: Deferred<*>? = null

    val _vodRepository: VODRepository by lazy { VODRepository.INSTANCE }
    val _generalRepository: GeneralRepository by lazy { GeneralRepository }
    val _accountRepository: AccountRepository by lazy { AccountRepository }

    val _vodListChapter = MutableLiveData<List<ChapterItem>>()
    val _vodLink = MutableLiveData<DownloadItem>()
    val vodListChapter: LiveData<List<ChapterItem>>
        get() = _vodListChapter
    val vodLink: LiveData<DownloadItem>
        get() = _vodLink

    fun getLinkDownload(chapterItem: ChapterItem, menuId: String, itemId: String, type: String) {
        // Cancels any earlier request so only the latest link is posted.
        deferGetLink?.cancel()
        deferGetLink = async {
            GetLinkDownload(this, chapterItem, menuId, itemId, type).execute()
        }
    }

    fun getListChapter(menuID: String, vodID: String) {
        deferGetListChapter?.cancel()
        deferGetListChapter = async {
            val response = _vodRepository.getVODDetail(menuID, vodID)
            // Any result code other than 1 is a failure, and its message, possibly null, goes to
            // postError.
            if (response.result != 1) {
                postError(response.error?.message)
            } else {
                val data = response.data
                // A success that carries no data is also reported through postError.
                if (data == null) {
                    postError(response.error?.message)
                } else {
                    val chapterList = data.toChapterItem()
                    _vodListChapter.postValue(chapterList)
                }
            }
            // Reached on both the error and success paths.
            deferGetListChapter = null
        }
    }
}
