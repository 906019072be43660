/*
 * Shows one debug log string in tvLogContent. initViews makes links in the text clickable, and
 * bind fills in the text.
 */
package com.fpt.fpttv.ui.testpip

import android.text.method.LinkMovementMethod
import android.view.View
import android.widget.TextView

import com.fpt.fpttv.classes.base.BaseViewHolder
import com.fpt.fpttv.classes.base.RVClickListener
import com.fpt.fpttv.classes.util.UISchedule

import vn.belvelin.truyenhinh.foxy.R

class DetailDebugLogViewHolder(itemView: View, clickListener: RVClickListener<String>?) : BaseViewHolder<String>(itemView, clickListener) {

    override fun initViews() {
        val tvContent = containerView.findViewById<TextView>(R.id.tvLogContent)
        tvContent.movementMethod = LinkMovementMethod.getInstance()
    }

    /**
     * The text is set inside a job handed to UISchedule.submitJob rather than directly, so it
     * appears when that job runs, looking the TextView up again.
     */
    override fun bind() {
        UISchedule.submitJob {
            val tvContent = containerView.findViewById<TextView>(R.id.tvLogContent)
            tvContent.text = data
        }
    }

}
