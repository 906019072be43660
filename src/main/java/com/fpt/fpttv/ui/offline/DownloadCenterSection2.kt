/*
 * Renders one profile's download list as a section of a sectioned RecyclerView: the header shows
 * the profile title and image, and each item row shows one downloaded single movie or series. The
 * adapter library sizes the section from getContentItemsTotal, builds holders from the two layout
 * ids, then calls the bind methods. The bind methods read dataSection.listData by position and set
 * the row from the item's type, downloadState and editMode. Taps on a row, its checkbox or its
 * stage button go to the optional listener. Because dataSection and listener are public vars, both
 * can be swapped after construction, and later binds use the current values.
 */
package com.fpt.fpttv.ui.offline

import android.content.Context
import android.util.TypedValue
import android.view.View
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.airbnb.lottie.LottieAnimationView
import com.fpt.fpttv.classes.base.BaseDaggerActivity_MembersInjector
import com.fpt.fpttv.classes.util.ImageUtil
import com.fpt.fpttv.classes.view.CustomRadioButtonView
import com.fpt.fpttv.classes.view.PosterD2GView
import com.fpt.fpttv.classes.view.RoundedImageView
import com.fpt.fpttv.data.model.entity.TypeDetailVOD
import com.fpt.fpttv.data.model.other.toType

import io.github.luizgrp.sectionedrecyclerviewadapter.SectionParameters
import io.github.luizgrp.sectionedrecyclerviewadapter.StatelessSection

import vn.belvelin.truyenhinh.foxy.R

// Section header = profile row, Item = downloading movie/episode
class DownloadCenterSection2(var dataSection: DownloadSectionData) :
    io.github.luizgrp.sectionedrecyclerviewadapter.StatelessSection(
        SectionParameters.builder()
            .itemResourceId(R.layout.rv_item_downloading2)
            .headerResourceId(R.layout.header_section_download)
            .build()
    ) {
    /**
     * Optional callback target; while it is null, the click lambdas still run but do nothing.
     */
    var listener: SectionDownloadEvent? = null

    /**
     * The count sets the positions the library passes to onBindItemViewHolder, so each position
     * from 0 to size - 1 indexes listData directly.
     */
    override fun getContentItemsTotal(): Int = dataSection.listData.size

    override fun getHeaderViewHolder(view: View): RecyclerView.ViewHolder = HeaderViewHolder(view)

    override fun getItemViewHolder(view: View): RecyclerView.ViewHolder = ItemViewHolder(view)

    /**
     * Binds the profile header; the image falls back to default_cover_compact both while loading
     * and on a load error.
     */
    override fun onBindHeaderViewHolder(holder: RecyclerView.ViewHolder) {
        val headerHolder = holder as HeaderViewHolder

        headerHolder.titleSection.text = dataSection.profileTitle
        ImageUtil.get("Default").load(dataSection.profileImage)
            .placeholder(R.drawable.default_cover_compact)
            .error(R.drawable.default_cover_compact)
            .into(headerHolder.imgSectionIcon)

        // An empty listData hides the whole header view through gone, so a profile with no
        // downloads leaves no visible title row even though the section still exists.
        if (dataSection.listData.isEmpty()) {
            BaseDaggerActivity_MembersInjector.gone(headerHolder.headerView)
        } else {
            BaseDaggerActivity_MembersInjector.visible(headerHolder.headerView)
        }
    }

    /**
     * Fills one recycled row. Each branch sets every view it touches (visibility, colors,
     * drawables, animation), so a holder reused from another item does not keep stale state.
     */
    override fun onBindItemViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val itemHolder = holder as ItemViewHolder
        val context: Context = itemHolder.itemView.context
        val itemDownloadCenter = dataSection.listData[position]

        // The lambdas capture the position and item at bind time, and the listener receives those
        // values. The checkbox tap is routed to onItemClick, the same callback as a tap on the
        // row.
        itemHolder.itemView.setOnClickListener { listener?.onItemClick(position, itemDownloadCenter) }

        itemHolder.imgStage.setOnClickListener {
            listener?.onButtonStageClick(position, itemDownloadCenter)
        }

        itemHolder.cb.setOnClickListener {
            listener?.onItemClick(position, itemDownloadCenter)
        }


        // Handle watch status and download state for background
        if (!itemDownloadCenter.isWatched && itemDownloadCenter.type == TypeDetailVOD.PHIM_LE.toType() && itemDownloadCenter.downloadState == 3) {
            // Downloaded single movie that has not been watched yet
            itemHolder.bgItem.setBackgroundResource(R.drawable.d2g_item_not_watched_background_gradient)
        } else {
            // All other items
            itemHolder.bgItem.setBackgroundResource(R.drawable.d2g_item_watched_background_gradient)
        }

        itemHolder.tvTitle.text = itemDownloadCenter.name
        itemHolder.progressBar.progress = itemDownloadCenter.progress

        // Handle tvSize text size based on downloadState
        val textSize = when (itemDownloadCenter.downloadState) {
            // State 3 gets the larger sp11 size and every other state gets sp10.
            // getDimensionPixelSize already returns pixels, so COMPLEX_UNIT_PX stops the sp value
            // from being scaled a second time.
            3 -> R.dimen.sp11
            else -> R.dimen.sp10
        }
        itemHolder.tvSize.setTextSize(
            TypedValue.COMPLEX_UNIT_PX,
            context.resources.getDimensionPixelSize(textSize).toFloat()
        )

        // The three colors are resolved once here and reused by the tvSize branches below.
        val colorRed = ContextCompat.getColor(itemHolder.itemView.context, R.color.colorRedError)
        val colorYellow = ContextCompat.getColor(itemHolder.itemView.context, R.color.colorYellow)
        val colorWhiteOpacity38 =
            ContextCompat.getColor(itemHolder.itemView.context, R.color.colorWhiteOpacity38)

        // editMode 1 shows the checkbox checked and 2 shows it unchecked; 0 or any other value
        // hides it.
        when (itemDownloadCenter.editMode) {
            2 -> {
                BaseDaggerActivity_MembersInjector.visible(itemHolder.cb)
                itemHolder.cb.isChecked = false
            }
            1 -> {
                BaseDaggerActivity_MembersInjector.visible(itemHolder.cb)
                itemHolder.cb.isChecked = true
            }
            else -> {
                BaseDaggerActivity_MembersInjector.gone(itemHolder.cb)
            }
        }

        // Only editMode 0 leaves the stage button clickable. In any other mode it is disabled and
        // dimmed to 0.6 alpha, so taps in edit mode reach only the row and checkbox callbacks.
        if (itemDownloadCenter.editMode == 0) {
            itemHolder.imgStage.isEnabled = true
            itemHolder.imgStage.alpha = 1.0f
        } else {
            itemHolder.imgStage.isEnabled = false
            itemHolder.imgStage.alpha = 0.6f
        }

        // Handle movie collection and image URL
        itemHolder.imgMovie.setIsCollection(itemDownloadCenter.type != TypeDetailVOD.PHIM_LE.toType())
        // A blank imgURL, including one of only spaces, falls back to the default cover resource
        // rather than passing an empty URL to the poster view.
        if (itemDownloadCenter.imgURL.isNotBlank()) {
            itemHolder.imgMovie.setImageURL(itemDownloadCenter.imgURL)
        } else {
            itemHolder.imgMovie.setImageResource(R.drawable.default_cover_compact)
        }

        // Handle specific logic for single movies
        if (itemDownloadCenter.type == TypeDetailVOD.PHIM_LE.toType()) {
            // Speed text appears only for state 1 with a positive speed. The MB conversion rounds
            // to one decimal, so 1536 gives 1.536, then 15.36 rounds to 15 and the text is "1.5
            // MB/s". A speed of exactly 1000 fails the strict > check and stays "1000 KB/s".
            if (itemDownloadCenter.downloadState == 1 && itemDownloadCenter.speed > 0) {
                BaseDaggerActivity_MembersInjector.visible(itemHolder.tvSpeed)
                var speedText = "${itemDownloadCenter.speed} KB/s"
                if (itemDownloadCenter.speed > 1000) {
                    val speedInMB = itemDownloadCenter.speed / 1000f
                    speedText = "${Math.round(speedInMB * 10.0) / 10.0} MB/s"
                }
                itemHolder.tvSpeed.text = speedText
            } else {
                BaseDaggerActivity_MembersInjector.gone(itemHolder.tvSpeed)
            }

            // State 5 swaps the stage icon for the looping Lottie view. Every other state pauses
            // the animation and rewinds it to 0, so a recycled holder never shows a spinner from
            // its previous item.
            if (itemDownloadCenter.downloadState == 5) {
                BaseDaggerActivity_MembersInjector.invisible(itemHolder.imgStage)
                itemHolder.lottieLoading.playAnimation()
                BaseDaggerActivity_MembersInjector.visible(itemHolder.lottieLoading)
            } else {
                BaseDaggerActivity_MembersInjector.visible(itemHolder.imgStage)
                BaseDaggerActivity_MembersInjector.gone(itemHolder.lottieLoading)
                itemHolder.lottieLoading.pauseAnimation()
                itemHolder.lottieLoading.progress = 0f
                // Each state picks a stage icon. Only states 0 and 1 show the progress bar, with a
                // pause drawable or an active drawable. Because the bar is shown or hidden per
                // state, its visibility always matches the current item.
                when (itemDownloadCenter.downloadState) {
                    0 -> {
                        itemHolder.imgStage.setImageResource(R.drawable.d2g_ic_play_circle)
                        BaseDaggerActivity_MembersInjector.visible(itemHolder.progressBar)
                        itemHolder.progressBar.progressDrawable = context.getDrawable(R.drawable.progress_bar_download_pause)
                    }
                    1 -> {
                        itemHolder.imgStage.setImageResource(R.drawable.d2g_ic_pause_circle)
                        BaseDaggerActivity_MembersInjector.visible(itemHolder.progressBar)
                        itemHolder.progressBar.progressDrawable = context.getDrawable(R.drawable.progress_bar_download)
                    }
                    2 -> {
                        itemHolder.imgStage.setImageResource(R.drawable.d2g_ic_pause_circle)
                        BaseDaggerActivity_MembersInjector.gone(itemHolder.progressBar)
                    }
                    3 -> {
                        itemHolder.imgStage.setImageResource(R.drawable.d2g_ic_download)
                        BaseDaggerActivity_MembersInjector.gone(itemHolder.progressBar)
                    }
                    4 -> {
                        itemHolder.imgStage.setImageResource(R.drawable.d2g_ic_retry_circle)
                        BaseDaggerActivity_MembersInjector.gone(itemHolder.progressBar)
                    }
                    5 -> {
                        itemHolder.imgStage.setImageResource(R.drawable.d2g_ic_queue)
                    }
                    6 -> {
                        itemHolder.imgStage.setImageResource(R.drawable.d2g_ic_cancel_circle)
                        BaseDaggerActivity_MembersInjector.gone(itemHolder.progressBar)
                    }
                }
            }

            // Category/MPA display
            if (itemDownloadCenter.mpa.isNotBlank()) {
                // The MPA label is appended after a bullet only when it is not blank; otherwise
                // the category alone is shown.
                itemHolder.tvCategory.text = "${itemDownloadCenter.category} • ${itemDownloadCenter.mpa}"
            } else {
                itemHolder.tvCategory.text = itemDownloadCenter.category
            }
            itemHolder.tvCategory.setTextColor(ContextCompat.getColor(itemHolder.itemView.context, R.color.colorWhiteOpacity38))


            // tvSize display for single movies
            when (itemDownloadCenter.downloadState) {
                4 -> {
                    val message = context.getString(R.string.download_center_error_occurred)
                    itemHolder.tvSize.text = String.format(message)
                    itemHolder.tvSize.setTextColor(colorRed)
                }
                6 -> {
                    val message = context.getString(R.string.d2g_stage_expired)
                    itemHolder.tvSize.text = String.format(message)
                    itemHolder.tvSize.setTextColor(colorRed)
                }
                2 -> {
                    itemHolder.tvSize.setTextColor(colorYellow)
                    itemHolder.tvSize.text = "Chờ tải"
                }
                else -> {
                    itemHolder.tvSize.setTextColor(colorWhiteOpacity38)
                    // totalSize is rounded to one decimal and compared with 1000 to choose MB or
                    // GB. For example, 2048 becomes 2.048 GB, then 20.48 rounds to 20, giving "2.0
                    // GB". While the movie is not yet in state 3, the bytes-so-far size is shown
                    // before the total.
                    val totalSizeRounded = Math.round(itemDownloadCenter.totalSize * 10.0) / 10.0

                    if (totalSizeRounded < 1000) { // Display in MB
                        if (itemDownloadCenter.downloadState != 3)
                            itemHolder.tvSize.text = "${itemDownloadCenter.size} MB /  $totalSizeRounded MB"
                        else
                            itemHolder.tvSize.text = "$totalSizeRounded MB"
                    } else { // Display in GB
                        val totalSizeGB = itemDownloadCenter.totalSize / 1000f
                        val totalSizeGBRounded = Math.round(totalSizeGB * 10.0) / 10.0
                        if (itemDownloadCenter.downloadState != 3)
                            itemHolder.tvSize.text = "${itemDownloadCenter.size} MB /  $totalSizeGBRounded GB"
                        else
                            itemHolder.tvSize.text = "$totalSizeGBRounded GB"
                    }
                }
            }

        } else { // Handle specific logic for TV series
            // Series rows never show speed or a progress bar and always use the play_download
            // icon. The Lottie view is reset here as well, because a holder that last showed a
            // single movie in state 5 may still be animating.
            BaseDaggerActivity_MembersInjector.gone(itemHolder.tvSpeed) // No speed display for series directly
            // Shows downloaded over total episode counts plus the category, in the lighter 60%
            // opacity color, unlike the 38% used for single movies.
            val category =
                "${itemDownloadCenter.chapterDownload}/${itemDownloadCenter.totalChapter} tập • ${itemDownloadCenter.category}"
            itemHolder.tvCategory.text = category
            itemHolder.tvCategory.setTextColor(ContextCompat.getColor(itemHolder.itemView.context, R.color.colorWhiteOpacity60))

            BaseDaggerActivity_MembersInjector.gone(itemHolder.progressBar) // Series don't show a progress bar here, only chapter count

            itemHolder.imgStage.setImageResource(R.drawable.d2g_ic_play_download)
            BaseDaggerActivity_MembersInjector.visible(itemHolder.imgStage)
            BaseDaggerActivity_MembersInjector.gone(itemHolder.lottieLoading)
            itemHolder.lottieLoading.pauseAnimation()
            itemHolder.lottieLoading.progress = 0f
            when (itemDownloadCenter.downloadState) {
                0 -> { // Đang dừng tải
                    itemHolder.tvSize.setTextColor(colorWhiteOpacity38)
                    itemHolder.tvSize.text = "Đang dừng tải"
                }
                1 -> { // Đang tải
                    itemHolder.tvSize.setTextColor(colorYellow)
                    // The downloading-episodes string is formatted with chapterDownloading as its
                    // single argument.
                    val message = context.getString(R.string.download_center_downloading_chapters)
                    itemHolder.tvSize.text = String.format(message, itemDownloadCenter.chapterDownloading)
                }
                2 -> { // Chờ tải
                    itemHolder.tvSize.setTextColor(colorYellow)
                    itemHolder.tvSize.text = "Chờ tải"
                }
                3 -> { // Đã tải
                    itemHolder.tvSize.setTextColor(colorWhiteOpacity38)
                    // The series threshold for switching to GB is 100 rather than the single
                    // movies' 1000. For example, 640 becomes 0.64, then 6.4 rounds to 6, giving
                    // "0.6 GB", while 85.0 stays "85.0 MB".
                    val totalSizeRounded = Math.round(itemDownloadCenter.totalSize * 10.0) / 10.0
                    if (totalSizeRounded < 100) { // Display in MB
                        itemHolder.tvSize.text = "${totalSizeRounded} MB"
                    } else { // Display in GB
                        val totalSizeGB = itemDownloadCenter.totalSize / 1000f
                        val totalSizeGBRounded = Math.round(totalSizeGB * 10.0) / 10.0
                        itemHolder.tvSize.text = "${totalSizeGBRounded} GB"
                    }
                }
                4 -> { // Lỗi
                    itemHolder.tvSize.setTextColor(colorRed)
                    val message = context.getString(R.string.download_center_error_occurred)
                    itemHolder.tvSize.text = String.format(message)
                }
                6 -> { // Hết hạn
                    itemHolder.tvSize.setTextColor(colorRed)
                    val message = context.getString(R.string.d2g_stage_expired)
                    itemHolder.tvSize.text = String.format(message)
                }
            }
        }
    }

    /**
     * Holds the header's root view so onBindHeaderViewHolder can hide or show the whole header,
     * not just its children.
     */
    inner class HeaderViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val headerView = view
        val titleSection = view.findViewById<TextView>(R.id.titleSection)
        val imgSectionIcon: RoundedImageView = view.findViewById(R.id.imgSectionIcon)
    }

    /**
     * Looks up every row view once per holder, so binds reuse these references instead of
     * searching the layout again.
     */
    inner class ItemViewHolder(rootView: View) : RecyclerView.ViewHolder(rootView) {
        val bgItem: View = rootView.findViewById(R.id.bgItem)
        var tvTitle: TextView = rootView.findViewById(R.id.tvTitle)
        var progressBar: ProgressBar = rootView.findViewById(R.id.progressBar)
        var imgMovie: PosterD2GView = rootView.findViewById(R.id.imgMovie)
        var tvCategory: TextView = rootView.findViewById(R.id.tvCategory)
        var tvSize: TextView = rootView.findViewById(R.id.tvSize)
        var tvSpeed: TextView = rootView.findViewById(R.id.tvSpeed)
        var lottieLoading: LottieAnimationView = rootView.findViewById(R.id.lottieLoading)
        var imgStage: ImageView = rootView.findViewById(R.id.imgStage)
        var cb: CustomRadioButtonView = rootView.findViewById(R.id.cb)
    }

    /**
     * Both callbacks receive the position within this section, not the adapter-wide position,
     * together with the bound ItemDownloadCenter.
     */
    interface SectionDownloadEvent {
        fun onItemClick(position: Int, itemDownloadCenter: ItemDownloadCenter)
        fun onButtonStageClick(position: Int, itemDownloadCenter: ItemDownloadCenter)
    }
}
