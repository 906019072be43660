/*
 * Creates any requested view model by calling creator and ignores modelClass, so a mismatched type
 * fails only where the result is used.
 */
package com.fpt.fpttv.classes.base

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

class BaseViewModelFactory<T>(private val creator: (() -> T)) : ViewModelProvider.Factory {
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel?> create(modelClass: Class<T>): T {
        return creator() as T
    }
}
