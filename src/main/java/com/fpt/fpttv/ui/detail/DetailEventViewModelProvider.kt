/*
 * Each call creates a new DetailEventViewModel from the stored menu and item ids.
 */
package com.fpt.fpttv.ui.detail

class DetailEventViewModelProvider(private val menuId: String, val itemId: String) :
    Function0<DetailEventViewModel> {
    override fun invoke(): DetailEventViewModel {
        return DetailEventViewModel(menuId, itemId)
    }


}
