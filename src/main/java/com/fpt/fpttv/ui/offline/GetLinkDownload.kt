/*
 * Fetches one chapter's download link for DownloadCollectionViewModel. It sends the chapter's
 * source and id together with the menu, item and type values. It then posts either an error or a
 * DownloadItem to the model's LiveData.
 */
package com.fpt.fpttv.ui.offline

import com.fpt.fpttv.classes.base.BaseDaggerActivity_MembersInjector
import com.fpt.fpttv.data.model.entity.ChapterItem
import com.fpt.fpttv.data.model.entity.DownloadItem
import com.fpt.fpttv.data.model.other.BodyGetLink

class GetLinkDownload(
    private val viewModel: DownloadCollectionViewModel,
    private val chapterItem: ChapterItem,
    private val menuId: String,
    private val itemId: String,
    private val type: String
) {
    suspend fun execute() {
        val body = BodyGetLink(
            chapterItem.src,
            menuId,
            itemId,
            type,
            chapterItem.id
        )
        val response = viewModel._generalRepository.getLink(body)
        // Runs after getLink, whatever result the link request returned.
        viewModel._accountRepository.checkAccountAccess()
        if (response.result != 1) {
            viewModel.postError(response.error?.message)
        } else {
            val data = response.data
            // On success a DownloadItem is posted even when data is null; in that case it carries
            // a null link.
            viewModel._vodLink.postValue(
                DownloadItem(
                    chapterItem,
                    data?.let { BaseDaggerActivity_MembersInjector.toLinkItem(it) }
                )
            )
        }
        viewModel.deferGetLink = null
    }
}
