/*
 * Supplies the function HomeFragment2 passes to BaseViewModelFactory, returning a new
 * SharedDetailViewModel on every call.
 */
package com.fpt.fpttv.ui.homemenu

import com.fpt.fpttv.ui.detail.SharedDetailViewModel

object SharedDetailViewModelProvider: () -> SharedDetailViewModel{
    override fun invoke(): SharedDetailViewModel {
        return SharedDetailViewModel("", "")
    }
}
