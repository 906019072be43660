/*
 * Shows a chapter title with a download status that is either a Lottie animation or a static icon,
 * chosen from the chapter's downloadStage. bind first maps the stage to an animation resource id,
 * with -1 meaning the icon case. The icon branches also set their drawable during that mapping. A
 * second step then decides which of the two views is visible.
 */
package com.fpt.fpttv.classes.viewholder.chapter

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.airbnb.lottie.LottieAnimationView
import com.fpt.fpttv.classes.base.BaseViewHolder
import com.fpt.fpttv.classes.base.RVClickListener
import com.fpt.fpttv.classes.util.extension.gone
import com.fpt.fpttv.classes.util.extension.visible
import com.fpt.fpttv.data.model.entity.ChapterItem
import vn.belvelin.truyenhinh.foxy.R

class ChapterDetailDownloadViewHolder(itemView: View, clickListener: RVClickListener<ChapterItem?>?) : BaseViewHolder<ChapterItem>(itemView, clickListener) {

    override fun initViews() {
        itemView.setOnClickListener {
            itemClick()
        }
    }

    override fun bind() {
        data?.let {
            itemView.findViewById<TextView>(R.id.titleChapter).text = it.name
            // -1 shows a static status icon instead of the download animation
            val animId =
                when (it.downloadStage ) {
                    // Stages 1 and 5 play the same animation and leave the ImageView's drawable
                    // untouched, because that view is hidden below.
                    1 -> {
                        R.raw.animation_download_theochude
                    }

                    5 -> {
                        R.raw.animation_download_theochude
                    }

                    // Stages 2, 3 and 0 each get their own icon, while 4 and 6 share the error
                    // icon.
                    2 -> {
                        itemView.findViewById<ImageView>(R.id.statusChapterDetail).setImageResource(R.drawable.ic_check_download_complete)
                        -1
                    }

                    3 -> {
                        itemView.findViewById<ImageView>(R.id.statusChapterDetail).setImageResource(R.drawable.ic_download_be_queded)
                        -1
                    }

                    4 -> {
                        itemView.findViewById<ImageView>(R.id.statusChapterDetail).setImageResource(R.drawable.ic_download_error)
                        -1
                    }

                    6 -> {
                        itemView.findViewById<ImageView>(R.id.statusChapterDetail).setImageResource(R.drawable.ic_download_error)
                        -1
                    }

                    0 -> {
                        itemView.findViewById<ImageView>(R.id.statusChapterDetail).setImageResource(R.drawable.ic_download_re)
                        -1
                    }

                    else -> {
                        // Any other stage, including negative values, clears the icon with
                        // resource 0, so a rebound row shows no stale status.
                        itemView.findViewById<ImageView>(R.id.statusChapterDetail).setImageResource(0)
                        -1
                    }
                }

            // After bind exactly one of the two views is visible. On the icon path the animation
            // is cancelled before it is hidden, so one started by an earlier bind stops playing.
            if (animId != -1) {
                itemView.findViewById<ImageView>(R.id.statusChapterDetail).gone()
                itemView.findViewById<LottieAnimationView>(R.id.animDownloadingTitle).visible()
                itemView.findViewById<LottieAnimationView>(R.id.animDownloadingTitle).setAnimation(animId)
                itemView.findViewById<LottieAnimationView>(R.id.animDownloadingTitle).playAnimation()
            } else {
                itemView.findViewById<LottieAnimationView>(R.id.animDownloadingTitle).cancelAnimation()
                itemView.findViewById<LottieAnimationView>(R.id.animDownloadingTitle).gone()
                itemView.findViewById<ImageView>(R.id.statusChapterDetail).visible()
            }
        }

    }

}
