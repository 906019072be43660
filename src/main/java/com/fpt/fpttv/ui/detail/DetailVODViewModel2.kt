/*
 * Holds the VOD detail screen's state as LiveData fields on top of the base detail view model,
 * loading the detail and related lists from the VOD repository. Posting a Bundle to either
 * related-video trigger makes its switchMap fetch that list for the current menu and item.
 * selectChapter posts the chosen position and chapter to the chapter trigger.
 */
package com.fpt.fpttv.ui.detail

import android.os.Bundle

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.switchMap

import com.fpt.fpttv.classes.log.LogCenter
import com.fpt.fpttv.data.model.entity.ChapterItem
import com.fpt.fpttv.data.model.entity.DetailButtonState
import com.fpt.fpttv.data.model.entity.HomeItem
import com.fpt.fpttv.data.model.entity.IntroductionItem
import com.fpt.fpttv.data.model.entity.LogData
import com.fpt.fpttv.data.model.entity.SelectedChapter
import com.fpt.fpttv.data.model.entity.TitleItem
import com.fpt.fpttv.data.model.entity.VODItem
import com.fpt.fpttv.data.model.other.structure.Resource
import com.fpt.fpttv.data.repository.VODRepository

class DetailVODViewModel2(val vodRepository: VODRepository) : BaseDetailViewModel2<VODItem>(vodRepository) {

    fun selectChapter(pos: Int, chapter: ChapterItem) {
        // postValue hands the value to the main thread later, so this may be called from any
        // thread, and rapid calls can collapse into the last value.
        mDetailChapterTrigger.postValue(SelectedChapter(pos, chapter))
    }

    override fun createDetailLog(): LogData {
        var mDetailSRC = ""
        var mDetailType = ""
        // Without a link bundle, src and type stay empty strings in the log.
        mDetailLink.value?.apply {
            mDetailSRC = getString("DETAIL_LINK_SRC", "")
            mDetailType = getString("DETAIL_LINK_TYPE", "")
        }
        return LogCenter.createLog().apply {
            appName = "DETAIL"
            appId = "0"
            mainMenuId = menuID
            itemId = itemID
            itemName = mDetailPlayerTitle.value ?: ""
            chapterId = chapterID
            url = mDetailSRC
            folder = mDetailType
        }
    }

    val mDetailIntro = MutableLiveData<IntroductionItem>()

    val mDetailTitle = MutableLiveData<TitleItem>()

    val mDetailDownloadState = MutableLiveData<DetailButtonState>()

    val mDetailSingleChapter = MutableLiveData<SelectedChapter>()
    val mDetailMultiChapter = MutableLiveData<List<ChapterItem>>()
    val mDetailChapterTrigger = MutableLiveData<SelectedChapter>()

    val mDetailPlayerSeriesMovie = MutableLiveData<Boolean>()

    val mDetailRelatedVideo = MutableLiveData<Bundle>()
    /**
     * The Bundle's contents are ignored. menuID and itemID are read when the trigger fires, so
     * their values at that moment decide the request.
     */
    val detailRelatedVideo: LiveData<List<HomeItem>> = mDetailRelatedVideo.switchMap {
        vodRepository.getRelatedVideo(
            menuID,
            itemID
        )
    }

    val mDetailRelatedLikeVideo = MutableLiveData<Bundle>()
    val detailRelatedLikeVideo: LiveData<List<HomeItem>> = mDetailRelatedLikeVideo.switchMap {
        vodRepository.getRelatedLikeVideo(
            menuID,
            itemID
        )
    }


    override fun getDetail(): LiveData<Resource<VODItem>> {
        return vodRepository.getDetailVOD(menuID, itemID)
    }

}
