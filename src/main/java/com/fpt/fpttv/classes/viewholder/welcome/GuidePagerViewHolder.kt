/*
 * Fills one welcome-guide page from a GuideScreen: its image, a main title, a title and body text.
 */
package com.fpt.fpttv.classes.viewholder.welcome

import android.text.Html
import android.view.View

import com.fpt.fpttv.classes.base.BaseViewHolder
import com.fpt.fpttv.classes.base.RVClickListener
import com.fpt.fpttv.classes.util.ImageUtil
import com.fpt.fpttv.data.model.entity.GuideScreen

import kotlinx.android.synthetic.main.welcome_guide_item.*

class GuidePagerViewHolder(
    itemView: View,
    clickListener: RVClickListener<GuideScreen>?
) : BaseViewHolder<GuideScreen>(itemView, clickListener) {
    override fun initViews() {

    }

    override fun bind() {
        data?.let {
            ImageUtil.get("Default").load(it.imageRes).into(ivGuideItem, null)
            // mainTitle and content are parsed as HTML markup, while title is set as plain text.
            tvGuideItemMainTitle.text = Html.fromHtml(it.mainTitle)
            tvGuideItemTitle.text = it.title
            tvguideItemContent.text = Html.fromHtml(it.content)
        }
    }
}
