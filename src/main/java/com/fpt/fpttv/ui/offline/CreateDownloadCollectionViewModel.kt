/*
 * Factory function object; every call returns a new DownloadCollectionViewModel.
 */
package com.fpt.fpttv.ui.offline

object CreateDownloadCollectionViewModel : () -> DownloadCollectionViewModel {
    override fun invoke(): DownloadCollectionViewModel {
        return DownloadCollectionViewModel()
    }
}
