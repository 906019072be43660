/*
 * Posts true to the view model's errorLoad for any exception passed in.
 */
package com.fpt.fpttv.ui.iptv

class ChannelListErrorHandler(private val viewModel: IPTVViewModelv3) : (Exception) -> Unit {
    override operator fun invoke(exception: Exception) {
        viewModel.errorLoad.postValue(true)
    }
}
