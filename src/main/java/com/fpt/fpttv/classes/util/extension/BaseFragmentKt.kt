/*
 * Fragment extensions that route screen changes through the host activity, cast to ScreenManager,
 * with ScreenUtil building the target fragment from a screen id and an optional bundle. navigateTo
 * and navigateToWithoutReplace share the top-level canNavigate flag, so together they allow one
 * navigation per 250 ms.
 */
package com.fpt.fpttv.classes.util.extension

import android.os.Bundle
import android.os.Handler
import com.fpt.fpttv.classes.base.BaseFragment
import com.fpt.fpttv.classes.util.ScreenManager
import com.fpt.fpttv.classes.util.ScreenUtil

var canNavigate = true

fun BaseFragment.backTo(screenId: String){
    (activity as ScreenManager).backTo(screenId)
}

fun BaseFragment.navigateTo(screenId: String, bundle: Bundle? = null){
    if (canNavigate) {
        canNavigate = false
        // Handler() binds to the calling thread's Looper, so call this on the main thread; the
        // flag stays false for 250 ms even when no fragment is found.
        Handler().postDelayed({ canNavigate = true }, 250L)
        // Inside run, layoutFlag is the new fragment's own value, and null becomes 0.
        ScreenUtil.getFragment(screenId, bundle)?.run {
            (this@navigateTo.activity as ScreenManager).replace(this, layoutFlag?:0)
        }
    }
}

fun BaseFragment.navigateToWithoutReplace(screenId: String, bundle: Bundle?){
    if (canNavigate) {
        canNavigate = false
        Handler().postDelayed({ canNavigate = true }, 250L)
        ScreenUtil.getFragment(screenId, bundle)?.run {
            (this@navigateToWithoutReplace.activity as ScreenManager).show(this, layoutFlag?:0)
        }
    }
}


fun BaseFragment.remove(fragment: BaseFragment){
    if (this.layoutFlag != null) {
        // Failures, including a missing or non-ScreenManager activity, are only printed.
        try {
            (activity as ScreenManager).remove(fragment)
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
    }
}

/**
 * Unlike navigateTo, there is no debounce here.
 */
fun BaseFragment.replace(screenId: String, bundle: Bundle?){
    ScreenUtil.getFragment(screenId, bundle)?.run {
        (this@replace.activity as ScreenManager).replace(this, layoutFlag?:0)
    }
}
