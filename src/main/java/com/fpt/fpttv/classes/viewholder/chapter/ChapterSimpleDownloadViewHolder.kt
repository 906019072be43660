/*
 * Binds a ChapterItem into a chapter-number row that shows either a plain number or a download
 * state. initViews resolves two colors once and sends row clicks to itemClick. bind then reads
 * data and picks a layout from downloadStage: -1 shows the plain number, and any other value shows
 * the download frame with its color, animations and status icon set per stage. The download branch
 * sets the visibility of both animations and the icon on every bind, so a recycled row doesn't
 * keep a previous item's animation running.
 */
package com.fpt.fpttv.classes.viewholder.chapter

import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import androidx.cardview.widget.CardView
import androidx.core.content.ContextCompat

import com.airbnb.lottie.LottieAnimationView
import com.fpt.fpttv.classes.base.BaseViewHolder
import com.fpt.fpttv.classes.base.RVClickListener
import com.fpt.fpttv.classes.util.extension.disable
import com.fpt.fpttv.classes.util.extension.enable
import com.fpt.fpttv.classes.util.extension.gone
import com.fpt.fpttv.classes.util.extension.visible
import com.fpt.fpttv.data.model.entity.ChapterItem

import vn.belvelin.truyenhinh.foxy.R

@Suppress("DEPRECATION", "PrivateMemberName")
class ChapterSimpleDownloadViewHolder(itemView: View, clickListener: RVClickListener<ChapterItem>) : BaseViewHolder<ChapterItem>(itemView, clickListener) {
    /**
     * Both color ints stay 0 until initViews runs, so bind needs initViews to have been called
     * first to get real colors.
     */
    var downloadChapterColor = 0
    var yellowColor = 0

    override fun initViews() {
        yellowColor = ContextCompat.getColor(itemView.context, R.color.colorYellow)
        downloadChapterColor = ContextCompat.getColor(itemView.context, R.color.colorDownloadChapter)
        itemView.setOnClickListener {
            itemClick()
        }
    }

    override fun bind() {
        data?.let {
            // Only in this branch does isD2G decide whether the row is enabled. The download
            // branch always enables the row.
            if (it.downloadStage == -1) {
                itemView.findViewById<FrameLayout>(R.id.flLayoutDownloadNumber).gone()
                itemView.findViewById<TextView>(R.id.numberChapter).apply {
                    visible()
                    text = it.num
                }
                if (!it.isD2G)
                    itemView.disable()
                else
                    itemView.enable()
                // The download number's color and the card background are reset here too. Without
                // this, a row earlier bound with stage 3 could keep its yellow text after being
                // rebound with stage -1.
                itemView.findViewById<TextView>(R.id.numberDownloadChapter).setTextColor(downloadChapterColor)
                itemView.findViewById<CardView>(R.id.layoutItemDownloadNumberChapter).setBackgroundResource(R.drawable.chapter_unpressed_view)
            } else {
                // Any stage other than -1 lands here, including values the when below doesn't
                // list, and the row is always enabled whatever isD2G holds.
                itemView.findViewById<FrameLayout>(R.id.flLayoutDownloadNumber).visible()
                itemView.findViewById<TextView>(R.id.numberChapter).gone()
                itemView.enable()
                itemView.findViewById<TextView>(R.id.numberDownloadChapter).apply {
                    text = it.num
                }
                // Only stage 3 turns the number yellow; stages 0, 1, 2, 4, 5 and 6 all use the
                // download color.
                if(it.downloadStage == 3) {
                    itemView.findViewById<TextView>(R.id.numberDownloadChapter)
                        .setTextColor(yellowColor)
                } else {
                    itemView.findViewById<TextView>(R.id.numberDownloadChapter)
                        .setTextColor(downloadChapterColor)
                }
                itemView.findViewById<CardView>(R.id.layoutItemDownloadNumberChapter).setBackgroundResource(R.drawable.chapter_unpressed_view)
                // Only stage 1 shows and plays animDownloading. For example, a row going from
                // stage 1 to stage 2 cancels and hides it in the else branch.
                if(it.downloadStage == 1) {
                    itemView.findViewById<LottieAnimationView>(R.id.animDownloading).visible()
                    itemView.findViewById<LottieAnimationView>(R.id.animDownloading).playAnimation()
                } else {
                    itemView.findViewById<LottieAnimationView>(R.id.animDownloading).cancelAnimation()
                    itemView.findViewById<LottieAnimationView>(R.id.animDownloading).gone()
                }
                // Stage 5 swaps the status icon for the animationDownloadChapter animation. The
                // when below still sets the icon's image, but for stage 5 that is 0 and the icon
                // is hidden anyway.
                if(it.downloadStage == 5) {
                    itemView.findViewById<LottieAnimationView>(R.id.animationDownloadChapter).visible()
                    itemView.findViewById<LottieAnimationView>(R.id.animationDownloadChapter).playAnimation()
                    itemView.findViewById<ImageView>(R.id.statusDownloadChapter).gone()
                } else {
                    itemView.findViewById<LottieAnimationView>(R.id.animationDownloadChapter).cancelAnimation()
                    itemView.findViewById<LottieAnimationView>(R.id.animationDownloadChapter).gone()
                    itemView.findViewById<ImageView>(R.id.statusDownloadChapter).visible()
                }
                // status icon for each download stage
                when (it.downloadStage) {
                    0 -> itemView.findViewById<ImageView>(R.id.statusDownloadChapter).setImageResource(2131231168)
                    1 -> itemView.findViewById<ImageView>(R.id.statusDownloadChapter).setImageResource(2131231077)
                    2 -> itemView.findViewById<ImageView>(R.id.statusDownloadChapter).setImageResource(2131231059)
                    3 -> itemView.findViewById<ImageView>(R.id.statusDownloadChapter).setImageResource(2131231081)
                    // Stages 4 and 6 share one icon. Any other value, such as 5 or 7, clears the
                    // image by passing 0.
                    4, 6 -> itemView.findViewById<ImageView>(R.id.statusDownloadChapter).setImageResource(2131231094)
                    else -> itemView.findViewById<ImageView>(R.id.statusDownloadChapter).setImageResource(0)
                }
            }
        }
    }
}
