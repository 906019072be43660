package com.fpt.fpttv.data.repository

import com.fpt.fpttv.classes.application.AppApplication
import com.fpt.fpttv.data.api.API
import androidx.lifecycle.LiveData
import androidx.lifecycle.liveData
import com.fpt.fpttv.data.model.entity.ChapterItem
import com.fpt.fpttv.data.model.entity.SelectedChapter
import com.fpt.fpttv.data.model.entity.VODItem
import com.fpt.fpttv.data.model.other.structure.Resource
import com.fpt.fpttv.data.model.response.ItemPreview2
import com.fpt.fpttv.data.model.response.Response
import com.fpt.fpttv.data.model.response.Section2
import com.fpt.fpttv.data.model.response.VOD
import kotlinx.coroutines.CompletableJob
import kotlinx.coroutines.Job

class VODRepository : DetailRepository() {
    companion object {
        @JvmField
        val INSTANCE = VODRepository()
    }

    private val detailVODJob: CompletableJob = Job()

    // Index of the chapter with the given id, or 0 when it is not in the list
    fun getIdxByLastChapter(chapters: List<ChapterItem>, lastChapterId: String) = chapters.find { it.id == lastChapterId }?.let { chapters.indexOf(it) } ?: 0

    /**
     * The chapter to start with: the last watched one (lastChapterId), otherwise the first.
     */
    fun getChapterFromLastChapter(itemID: String, lastChapterId: String, chapters: List<ChapterItem>): SelectedChapter {
        val pos = getIdxByLastChapter(chapters, lastChapterId)
        return SelectedChapter(pos, chapters.getOrElse(pos) { ChapterItem() })
    }

    /**
     * Download is offered when at least one chapter may be downloaded.
     */
    fun isShowDownload(chapters: List<ChapterItem>): Boolean = chapters.any { it.isD2G }

    /**
     * START, then LOADING and SUCCESS with the item, or ERROR; the body is emitDetailVOD. Runs in
     * detailVODJob.
     */
    fun getDetailVOD(menuID: String, itemID: String): LiveData<Resource<VODItem>> =
        liveData(detailVODJob) { emitDetailVOD(menuID, itemID) }

    /**
     * The seasons of a series, as sections. Exceptions reach the caller.
     */
    suspend fun getVODDetailSeason(menuID: String, vodID: String): Response<List<Section2<ItemPreview2>>> {
        return API.vodService.getVODDetailSeason("3.0", AppApplication.LANGUAGE, menuID, vodID, null, null, null)
    }

    /**
     * Returns the raw response. Exceptions are not caught here and reach the caller.
     */
    suspend fun getVODDetail(menu_id: String, item_id: String): Response<VOD>{
        val response =  API.vodService.getVODDetail("3.0", AppApplication.LANGUAGE, menu_id, item_id)
        return response
    }
}
