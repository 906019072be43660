/*
 * Each call creates a new DetailVodViewModel from the stored menu and item ids.
 */
package com.fpt.fpttv.ui.detail

class DetailVodViewModelProvider(private val menuId: String, private val itemId: String) :
    Function0<DetailVodViewModel> {
    override fun invoke(): DetailVodViewModel {
        return DetailVodViewModel(menuId, itemId)
    }


}
