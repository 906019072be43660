package com.fpt.fpttv.data.repository

import com.fpt.fpttv.classes.application.AppApplication
import com.fpt.fpttv.data.api.API
import com.fpt.fpttv.data.model.entity.ChapterItem
import com.fpt.fpttv.data.model.response.Response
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
     * Returns the raw response. Exceptions are not caught here and reach the caller.
     */
    suspend fun getVODDetail(menu_id: String, item_id: String): Response<VOD>{
        val response =  API.vodService.getVODDetail("3.0", AppApplication.LANGUAGE, menu_id, item_id)
        return response
    }
}
