/*
 * Navigation contract that a host implements for BaseFragment screens. show and replace also take
 * an integer screen orientation for the incoming fragment.
 */
package com.fpt.fpttv.classes.util

import com.fpt.fpttv.classes.base.BaseFragment

interface ScreenManager {
    fun backTo(layoutId: String)
    fun remove(fragment: BaseFragment)
    fun show(fragment: BaseFragment, screenOrientation: Int)
    fun replace(fragment: BaseFragment, screenOrientation: Int)
    fun setLogVisible(visible: Boolean)
    fun restart()
}
