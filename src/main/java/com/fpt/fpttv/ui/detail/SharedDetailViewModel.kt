/*
 * Holds state for detail screens: favourite and watched flags, a backStack of string pairs, and
 * single-shot refresh and resume events.
 */
package com.fpt.fpttv.ui.detail

import android.os.Bundle
import androidx.lifecycle.MutableLiveData
import com.fpt.fpttv.classes.SingleLiveEvent
import com.fpt.fpttv.classes.base.BaseViewModel
import java.util.Stack

class SharedDetailViewModel(menuID: String?, vodID: String?) : BaseViewModel() {
    val detailFavoriteStatus = MutableLiveData<Boolean>()
    val detailVodWatched = MutableLiveData<Boolean>()
    val backStack = Stack<Pair<String, String>>()
    val detailRefresh = SingleLiveEvent<Bundle>()
    val detailResume = SingleLiveEvent<Int>()
}
