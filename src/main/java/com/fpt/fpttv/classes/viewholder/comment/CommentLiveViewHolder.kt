/*
 * Shows one live chat message in a list row. bind formats the message's epoch time as a clock time
 * and fills the time, user and text views. initViews sends taps on the row to itemClick from
 * BaseViewHolder.
 */
package com.fpt.fpttv.classes.viewholder.comment

import android.view.View
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.fpt.fpttv.classes.base.BaseViewHolder
import com.fpt.fpttv.classes.base.RVClickListener
import com.fpt.fpttv.data.model.response.LiveCommentMessage

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

import vn.belvelin.truyenhinh.foxy.R

class CommentLiveViewHolder(itemView: View, clickListener: RVClickListener<LiveCommentMessage>?)
    :BaseViewHolder<LiveCommentMessage>(itemView, clickListener) {

    override fun bind() {
        data?.let {
            // The pattern gives a 12-hour clock with a dot separator and an AM/PM marker, in the
            // device locale and time zone. For example, 15:05 shows as 03.05 PM.
            val sdf = SimpleDateFormat("hh.mm aa", Locale.getDefault())
            // epochTime is in seconds
            val time = it.epochTime.toLong() * 1000
            containerView.findViewById<TextView>(R.id.tvChatTime).text = sdf.format(Date(time))
            containerView.findViewById<TextView>(R.id.tvChatUser).text = it.user
            containerView.findViewById<TextView>(R.id.tvChatText).text = it.message
        }
    }

    override fun initViews() {
        val defaultColor = ContextCompat.getColor(itemView.context, R.color.colorYellow)
        val adminColor = ContextCompat.getColor(itemView.context, R.color.colorWhite)

        itemView.setOnClickListener { itemClick() }
    }
}
