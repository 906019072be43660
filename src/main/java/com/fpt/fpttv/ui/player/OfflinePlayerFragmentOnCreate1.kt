/*
 * Factory handed to BaseViewModelFactory in onCreate; each invoke builds a new DownloadCenterVM.
 */
package com.fpt.fpttv.ui.player

import com.fpt.fpttv.ui.offline.DownloadCenterVM

object OfflinePlayerFragmentOnCreate1: () -> DownloadCenterVM {
    override fun invoke(): DownloadCenterVM {
        return DownloadCenterVM()
    }
}
