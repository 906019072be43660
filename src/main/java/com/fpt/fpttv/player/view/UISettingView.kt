/*
 * Contract for a sound and subtitle settings panel that is shown and hidden, filled with item
 * lists, told the current choice by name, reports through a listener and exposes its View.
 */
package com.fpt.fpttv.player.view

import android.view.View

import com.fpt.fpttv.player.event.UISettingItem
import com.fpt.fpttv.player.listener.PlayerUISettingListener

interface UISettingView {
    fun show()
    fun hide()
    fun isShowing(): Boolean
    fun clearData()
    fun setListener(listener: PlayerUISettingListener)
    fun setSounds(sounds: List<UISettingItem>)
    fun setSubtitles(subtitles: List<UISettingItem>)
    fun setSound(sound: String)
    fun setSubtitle(subtitle: String)
    fun getView(): View
}
