/*
 * Shows a single "download more" row in a sectioned RecyclerView adapter, using the
 * download_more_button layout. Each bind wires the row's btnDownloadMore view to forward taps to
 * an optional DownloadMoredEvent listener.
 */
package com.fpt.fpttv.ui.offline

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import io.github.luizgrp.sectionedrecyclerviewadapter.SectionParameters
import io.github.luizgrp.sectionedrecyclerviewadapter.StatelessSection
import vn.belvelin.truyenhinh.foxy.R

class DownloadMoreButtonSection : StatelessSection(
    SectionParameters.builder()
        .itemResourceId(R.layout.download_more_button)
        .build()
) {

    var listener: DownloadMoredEvent? = null

    override fun getContentItemsTotal(): Int {
        // The section always shows exactly one row.
        return 1
    }

    override fun getItemViewHolder(view: View): RecyclerView.ViewHolder {
        return ItemViewHolder(view)
    }

    override fun onBindItemViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val itemHolder = holder as ItemViewHolder
        // The listener is read at click time, so it can be assigned after binding; while it is
        // null a tap does nothing.
        itemHolder.btnDownloadMore.setOnClickListener {
            listener?.onDownloadMoreClick()
        }
    }

    interface DownloadMoredEvent {
        fun onDownloadMoreClick()
    }

    inner class ItemViewHolder(rootView: View) : RecyclerView.ViewHolder(rootView) {
        val btnDownloadMore: TextView = rootView.findViewById(R.id.btnDownloadMore)
    }
}
