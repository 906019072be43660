/*
 * Draws one chapter row in a download list from an ItemDownloadChapter, turning its download
 * state, progress, sizes, speed and edit mode into the row's views. initViews sets the click
 * listeners once. bind then redraws the row from the current data each time the holder is bound.
 * Taps on the row and on the checkbox go to itemClick, and taps on the state icon go to
 * onItemElementClick. Both handlers come from BaseViewHolder. Rows are reused, so bind sets the
 * visibility of each view on every pass instead of trusting the view's earlier state.
 */
package com.fpt.fpttv.classes.viewholder

import android.annotation.SuppressLint
import android.graphics.Color
import android.graphics.PorterDuff
import android.view.View

import androidx.core.content.ContextCompat

import com.fpt.fpttv.classes.base.BaseViewHolder
import com.fpt.fpttv.classes.base.RVClickListener
import com.fpt.fpttv.classes.util.extension.gone
import com.fpt.fpttv.classes.util.extension.invisible
import com.fpt.fpttv.classes.util.extension.visible
import com.fpt.fpttv.ui.offline.ItemDownloadChapter

import kotlinx.android.synthetic.main.item_download_collection.*

import vn.belvelin.truyenhinh.foxy.R

class DownloadCollectionItemViewHolder(
    itemView: View,
    clickListener: RVClickListener<Any>?
) :
    BaseViewHolder<Any>(itemView, clickListener) {

    /**
     * The row and the checkbox send the same itemClick, so tapping either one does the same thing.
     * The state icon has its own onItemElementClick action.
     */
    override fun initViews() {
        itemView.setOnClickListener {
            itemClick()

        }
        imgStage.setOnClickListener {
            onItemElementClick()
        }
        cb.setOnClickListener {
            itemClick()
        }
    }

    @SuppressLint("SetTextI18n")
    override fun bind() {
        // Only an ItemDownloadChapter is drawn. If data is null or of another type, the row's
        // views are left as they are.
        data?.apply {
            (data as? ItemDownloadChapter)?.apply {
                // The speed label shows only while the state is 1 and the speed is above zero. In
                // every other case it is hidden, so a reused row keeps no old speed.
                if (downloadState == 1 && speed > 0) {
                    tvSpeed.visible()
                    // A speed above 1000 is divided by 1000 and labelled MB/s, using the multiply,
                    // round and divide pattern. A speed of 1000 or less is printed unchanged with
                    // KB/s.
                    val speedText = if (speed > 1000)
                        "${Math.round(speed / 1000 * 10.0) / 10.0} MB/s"
                    else
                        "$speed KB/s"
                    tvSpeed.text = speedText
                } else {
                    tvSpeed.gone()
                }

                // The not-watched gradient is used only for a finished chapter (state 3) that is
                // not yet watched. Every unfinished chapter gets the watched background.
                if (isWatched || downloadState != 3) {
                    cardItem.setBackgroundResource(R.drawable.d2g_item_watched_background_gradient)
                } else {
                    cardItem.setBackgroundResource(R.drawable.d2g_item_not_watched_background_gradient)
                }
                tvTitle.text = "$number. $name"
                progressBar.progress = progress

                //DECIMAL_ROUND
                val totalSizeInMB = Math.round(totalSize * 10.0) / 10.0
                // The total is rounded to tenths first. For a fractional total of 523.47: 5234.7
                // rounds to 5235, which shows as 523.5. Totals under 1000 are shown in MB, and
                // larger ones are divided by 1000 and shown in GB.
                if (totalSizeInMB < 1000) {
                    // While unfinished, the row shows downloaded over total. The downloaded part
                    // is always printed in MB, even when the total is in GB.
                    if (downloadState != 3)
                        tvSize.text = "$size MB /  $totalSizeInMB MB"
                    else
                        tvSize.text = "$totalSizeInMB MB"
                } else {

                    val totalSizeInGB = Math.round(totalSize / 1000 * 10.0) / 10.0
                    if (downloadState != 3)
                        tvSize.text = "$size MB /  $totalSizeInGB GB"
                    else
                        tvSize.text = "$totalSizeInGB GB"
                }

                // Edit mode 1 shows the checkbox checked and mode 2 shows it unchecked. Any other
                // value hides it.
                when (editMode) {
                    1 -> {
                        cb.visible()
                        cb.isChecked = true

                    }
                    2 -> {
                        cb.visible()
                        cb.isChecked = false
                    }
                    else -> {
                        cb.gone()
                    }
                }
                // Any edit mode other than 0 disables the state icon and dims it to 0.6 alpha, so
                // its action cannot fire while rows are being selected.
                if (editMode == 0) {
                    imgStage.isEnabled = true
                    imgStage.alpha = 1f
                } else {
                    imgStage.isEnabled = false
                    imgStage.alpha = 0.6f
                }
                if (downloadState == 5) {
                    imgStage.invisible()
                    lottieLoading.playAnimation()
                    lottieLoading.visible()
                } else {
                    imgStage.visible()
                    lottieLoading.gone()
                    lottieLoading.pauseAnimation()
                    lottieLoading.progress = 0f
                    when (downloadState) {
                        // State 0 shows the progress bar tinted gray and hides the status text.
                        0 -> {
                            imgStage.setImageResource(2131231168)
                            progressBar.visible()
                            progressBar.progressDrawable.setColorFilter(Color.GRAY, PorterDuff.Mode.SRC_IN)
                            tvStatus.gone()
                        }
                        // State 2 uses the pause icon and swaps the progress bar for yellow status
                        // text.
                        2 -> {
                            imgStage.setImageResource(R.drawable.icon_ic_pause)
                            progressBar.gone()
                            tvStatus.visible()
                            tvStatus.setTextColor(ContextCompat.getColor(itemView.context, R.color.colorYellow))
                            tvStatus.text = "Chờ tải"
                        }
                        // State 1 has the same pause icon as state 2 but shows a yellow-tinted
                        // progress bar instead of text.
                        1 -> {
                            imgStage.setImageResource(R.drawable.icon_ic_pause)
                            progressBar.visible()
                            progressBar.progressDrawable.setColorFilter(Color.YELLOW, PorterDuff.Mode.SRC_IN)
                            tvStatus.gone()
                        }
                        // State 3 (finished) shows only the complete icon, with no progress bar or
                        // status text.
                        3 -> {
                            imgStage.setImageResource(R.drawable.icon_ic_complete)
                            progressBar.gone()
                            tvStatus.gone()
                        }
                        // States 4 and 6 share the red status color. State 4 uses a fixed error
                        // text, while state 6 takes its text from a string resource.
                        4 -> {
                            imgStage.setImageResource(R.drawable.icon_ic_error)
                            progressBar.gone()
                            tvStatus.visible()
                            tvStatus.setTextColor(ContextCompat.getColor(itemView.context, R.color.colorRedError))
                            tvStatus.text = "Xảy ra lỗi"
                        }
                        6 -> {
                            imgStage.setImageResource(R.drawable.icon_ic_expired)
                            progressBar.gone()
                            tvStatus.visible()
                            tvStatus.setTextColor(
                                ContextCompat.getColor(
                                    itemView.context,
                                    R.color.colorRedError
                                )
                            )
                            tvStatus.text = itemView.context.getString(R.string.d2g_stage_expired)
                        }
                        else -> {

                        }
                    }

                }
            }
        }
    }
}
