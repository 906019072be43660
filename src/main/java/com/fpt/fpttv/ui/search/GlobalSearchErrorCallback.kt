package com.fpt.fpttv.ui.search

/**
 * Callback lỗi khi thất bại
 */
class GlobalSearchErrorCallback(private val viewModel: SearchResultViewModelV4) :(Exception) -> Unit{
    /**
     * This posts the same completion flag as a finished call, so the screen stops waiting when the
     * request throws.
     */
    override fun invoke(exception: Exception) {
        viewModel.callResult.postValue(true)
    }
}
