/*
 * Renders one onboarding page from an IntroScreen: the image is loaded at once, and the title and
 * content texts are posted as two separate UI jobs.
 */
package com.fpt.fpttv.classes.viewholder.welcome

import android.view.View
import android.widget.TextView

import com.fpt.fpttv.classes.base.BaseViewHolder
import com.fpt.fpttv.classes.base.RVClickListener
import com.fpt.fpttv.classes.util.ImageUtil
import com.fpt.fpttv.classes.util.UISchedule
import com.fpt.fpttv.data.model.entity.IntroScreen

import vn.belvelin.truyenhinh.foxy.R

class OnBoardPagerViewHolder(itemView: View, clickListener: RVClickListener<IntroScreen>?) :
    BaseViewHolder<IntroScreen>(itemView, clickListener) {
    override fun initViews() {

    }

    override fun bind() {
        // Nothing is drawn while data is null. The title and content are copied into locals, so
        // the posted jobs write the values read at bind time even if data changes before they run.
        data?.let {
            val content = it.content
            val title = it.title
            ImageUtil.get("Default").load(it.imageRes)
                .into(containerView.findViewById(R.id.ivIntro), null)

            UISchedule.submitJob {
                containerView.findViewById<TextView>(R.id.tvTitle).text = title
            }
            UISchedule.submitJob {
                containerView.findViewById<TextView>(R.id.tvContent).text = content
            }
        }
    }

}
