/*
 * Shows each new video title in the centre title text view, and a null title leaves it empty.
 */
package com.fpt.fpttv.player.view

import android.widget.TextView

import androidx.lifecycle.Observer

import vn.belvelin.truyenhinh.foxy.R

class VideoTitleObserver(private val view: PlayerUIView): Observer<String> {
    override fun onChanged(title: String?) {
        view.findViewById<TextView>(R.id.tvTitleCenter).text = title ?: ""
    }

}
