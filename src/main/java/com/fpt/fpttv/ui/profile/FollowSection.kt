/*
 * Renders one MenuFollow as a section of a sectioned RecyclerView: a header with the menu title
 * and total, one row for each listFollow entry, and a footer that works as a load-more button.
 * Taps on a row, on its play group or on the footer are not handled here. Each is passed to
 * listener along with sectionIndex, which the owner must set so the callbacks can tell sections
 * apart. Rows read editMode to show a checked, unchecked or hidden radio button, and
 * getSelectedList collects the rows whose editMode is 1.
 */
package com.fpt.fpttv.ui.profile

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.AppCompatRadioButton
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.fpt.fpttv.classes.base.BaseDaggerActivity_MembersInjector
import com.fpt.fpttv.classes.util.ImageUtil
import com.fpt.fpttv.data.model.profile.FollowItem
import com.fpt.fpttv.data.model.profile.MenuFollow
import io.github.luizgrp.sectionedrecyclerviewadapter.SectionParameters
import io.github.luizgrp.sectionedrecyclerviewadapter.StatelessSection
import vn.belvelin.truyenhinh.foxy.R

class FollowSection(menu: MenuFollow) : StatelessSection(
    SectionParameters.builder()
        .itemResourceId(R.layout.rv_item_follow_layout)
        .headerResourceId(R.layout.follow_section_header)
        .footerResourceId(R.layout.follow_section_footer)
        .build()
) {
    /**
     * Every callback receives this section's sectionIndex, and the row callbacks also receive the
     * position within this section.
     */
    interface SectionEvent {

        fun onItemClick(sectionIndex: Int, position: Int)

        fun onPlayClick(sectionIndex: Int, position: Int)

        fun onLoadMore(sectionIndex: Int)
    }

    /**
     * The constructor's menu replaces this value in init. Its listFollow is what
     * getContentItemsTotal counts and what every bind reads.
     */
    var dataMenu = MenuFollow()
    var isSelectAll: Boolean = false
    var listener: SectionEvent? = null
    var sectionIndex: Int = 0

    init {
        dataMenu = menu
    }

    override fun getContentItemsTotal(): Int {
        return dataMenu.listFollow.size
    }

    override fun getItemViewHolder(view: View): RecyclerView.ViewHolder {
        return ItemViewHolder(view)
    }

    override fun getHeaderViewHolder(view: View): RecyclerView.ViewHolder {
        return HeaderViewHolder(view)
    }

    override fun getFooterViewHolder(view: View): RecyclerView.ViewHolder {
        return FooterViewHolder(view)
    }

    /**
     * Each branch below sets visibility and text explicitly, because a recycled holder still
     * carries the previous row's state.
     */
    override fun onBindItemViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val itemHolder = holder as ItemViewHolder
        val context = holder.itemView.context
        val follow = dataMenu.listFollow[position]
        // Both the row and the radio button report onItemClick with the position captured at bind
        // time. Toggling the selection is left to the listener.
        itemHolder.rootView.setOnClickListener {
            listener?.onItemClick(sectionIndex, position)
        }
        itemHolder.cbFollow.setOnClickListener {
            listener?.onItemClick(sectionIndex, position)
        }
        itemHolder.tvTitle.text = follow.title
        itemHolder.tvType.text = follow.category
        // Style "0" gets a portrait image 1.45 times its width, so a width of 200 gives a height
        // of 290. Any other style gets 16:9 in integer math, so a width of 100 gives 900 / 16 =
        // 56.
        if ("0" == follow.style) {
            itemHolder.imgMovie.layoutParams.height = (itemHolder.imgMovie.layoutParams.width * 1.45).toInt()
            itemHolder.tvDescription.maxLines = 3
            itemHolder.tvDescription.text = follow.description
            BaseDaggerActivity_MembersInjector.gone(itemHolder.tvLive)
            BaseDaggerActivity_MembersInjector.gone(itemHolder.imgPlayClip)
        } else {
            itemHolder.imgMovie.layoutParams.height = (itemHolder.imgMovie.layoutParams.width.times(9).div(16))
            itemHolder.tvDescription.maxLines = 1
            BaseDaggerActivity_MembersInjector.visible(itemHolder.imgPlayClip)
            // For is_live, "0" and "1" show a yellow label plus time_live. "2" hides the label and
            // blanks the description. Any other value hides the label but keeps time_live.
            when (follow.is_live) {
                "0" -> {
                    //comming soon
                    BaseDaggerActivity_MembersInjector.visible(itemHolder.tvLive)
                    itemHolder.tvLive.text = context.getString(R.string.event_comming_soon)
                    itemHolder.tvLive.setTextColor(ContextCompat.getColor(context, R.color.colorYellow))
                    itemHolder.tvDescription.text = follow.time_live
                }
                "1" -> {
                    //live
                    BaseDaggerActivity_MembersInjector.visible(itemHolder.tvLive)
                    itemHolder.tvLive.text = context.getString(R.string.event_live)
                    itemHolder.tvLive.setTextColor(ContextCompat.getColor(context, R.color.colorYellow))
                    itemHolder.tvDescription.text = follow.time_live
                }
                "2" -> {
                    BaseDaggerActivity_MembersInjector.gone(itemHolder.tvLive)
                    itemHolder.tvDescription.text = ""
                }
                else -> {
                    BaseDaggerActivity_MembersInjector.gone(itemHolder.tvLive)
                    itemHolder.tvDescription.text = follow.time_live
                }
            }
        }
        // Only an is_play of "0" hides the play group. Any other value, null included, shows the
        // group and attaches the play callback.
        if ("0" == follow.is_play) {
            BaseDaggerActivity_MembersInjector.gone(itemHolder.groupPlay)
            BaseDaggerActivity_MembersInjector.gone(itemHolder.space)
        } else {
            BaseDaggerActivity_MembersInjector.visible(itemHolder.groupPlay)
            BaseDaggerActivity_MembersInjector.visible(itemHolder.space)
            itemHolder.groupPlay.setOnClickListener {
                listener?.onPlayClick(sectionIndex, position)
            }
        }
        // A null or blank image skips the loader and shows the placeholder directly. The same
        // placeholder is the error image when a load fails.
        if (!follow.image.isNullOrBlank()) {
            ImageUtil.get("Default").load(follow.image)
                .apply {
                    error(R.drawable.ic_image_holder_24dp)
                }.into(itemHolder.imgMovie)
        } else {
            itemHolder.imgMovie.setImageResource(R.drawable.ic_image_holder_24dp)
        }
        // An editMode of 1 shows a checked button, 2 shows an unchecked one, and any other value
        // hides it. getSelectedList relies on 1 meaning selected.
        when (follow.editMode) {
            1 -> {
                BaseDaggerActivity_MembersInjector.visible(itemHolder.cbFollow)
                itemHolder.cbFollow.isChecked = true
            }
            2 -> {
                BaseDaggerActivity_MembersInjector.visible(itemHolder.cbFollow)
                itemHolder.cbFollow.isChecked = false
            }
            else -> {
                BaseDaggerActivity_MembersInjector.gone(itemHolder.cbFollow)
            }
        }
    }

    override fun onBindHeaderViewHolder(holder: RecyclerView.ViewHolder) {
        val headerHolder = holder as HeaderViewHolder
        // A title "A" with total "12" makes the header read "A (12)".
        headerHolder.tvTitle.text = dataMenu.title + " (" + dataMenu.total + ")"
    }

    override fun onBindFooterViewHolder(holder: RecyclerView.ViewHolder) {
        val footerHolder = holder as FooterViewHolder
        // The footer hides only when indexLoad, as text, equals total exactly, for example
        // indexLoad 25 with total "25". With total "40" it stays visible, and a tap asks the
        // listener to load more.
        if (dataMenu.indexLoad.toString() == dataMenu.total) {
            BaseDaggerActivity_MembersInjector.gone(footerHolder.rootView)
        } else {
            BaseDaggerActivity_MembersInjector.visible(footerHolder.rootView)
        }
        footerHolder.rootView.setOnClickListener {
            listener?.onLoadMore(sectionIndex)
        }
    }

    /**
     * Each holder looks up its child views once and reuses them on every bind.
     */
    inner class ItemViewHolder(val rootView: View) : RecyclerView.ViewHolder(rootView) {
        val tvTitle: TextView = rootView.findViewById(R.id.tvTitle)
        val tvType: TextView = rootView.findViewById(R.id.tvType)
        val tvLive: TextView = rootView.findViewById(R.id.tvLive)
        val tvDescription: TextView = rootView.findViewById(R.id.tvDescription)
        val imgMovie: ImageView = rootView.findViewById(R.id.imgMovie)
        val imgPlayClip: ImageView = rootView.findViewById(R.id.imgPlayClip)
        val cbFollow: AppCompatRadioButton = rootView.findViewById(R.id.cbFollow)
        val groupPlay: View = rootView.findViewById(R.id.groupPlay)
        val space: View = rootView.findViewById(R.id.space)
    }

    inner class HeaderViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val tvTitle: TextView = view.findViewById(R.id.tvTitleFollow)
    }

    inner class FooterViewHolder(val rootView: View) : RecyclerView.ViewHolder(rootView)

    /**
     * Builds a new list of the entries whose editMode is 1, in listFollow order. The list is empty
     * when nothing is selected.
     */
    fun getSelectedList(): List<FollowItem> {
        val selectedList = mutableListOf<FollowItem>()
        for (item in dataMenu.listFollow) {
            if (item.editMode == 1) {
                selectedList.add(item)
            }
        }
        return selectedList
    }
}
