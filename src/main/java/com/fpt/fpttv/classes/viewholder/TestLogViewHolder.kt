/*
 * Shows one logged network call: its URL, result code, response body and time. Any of the URL,
 * code or body sections is hidden when its value is exactly "NOT_SHOW". The code is coloured blue
 * or red depending on whether it contains "200". The body is pretty-printed as JSON when parsing
 * succeeds and shown raw otherwise. The expand icon toggles the body view, and the copy label
 * passes taps to the base class's item-click handler.
 */
package com.fpt.fpttv.classes.viewholder

import android.graphics.Color
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.fpt.fpttv.classes.base.BaseViewHolder
import com.fpt.fpttv.classes.base.RVClickListener
import com.fpt.fpttv.classes.util.extension.gone
import com.fpt.fpttv.classes.util.extension.visible
import com.fpt.fpttv.data.model.entity.TestLogEntity
import com.google.gson.GsonBuilder
import com.google.gson.JsonParser
import vn.belvelin.truyenhinh.foxy.R

class TestLogViewHolder(itemView: View, clickListener: RVClickListener<TestLogEntity>?) :
        BaseViewHolder<TestLogEntity>(itemView, clickListener) {

    /**
     * Despite its name, true means the body was last made visible. It starts false, so the first
     * tap shows the body. The flag belongs to the holder, and bind never resets it.
     */
    var isHideResponse = false

    override fun initViews() {
        containerView.findViewById<TextView>(R.id.tvCopy).setOnClickListener {
            itemClick()
        }
        containerView.findViewById<ImageView>(R.id.ivExpand).setOnClickListener {
            if (isHideResponse) {
                containerView.findViewById<TextView>(R.id.tvResponseBody).gone()
                isHideResponse = false
            } else {
                containerView.findViewById<TextView>(R.id.tvResponseBody).visible()
                isHideResponse = true
            }
        }
        // Makes the body text selectable so the user can select and copy parts of it by hand.
        containerView.findViewById<TextView>(R.id.tvResponseBody).setTextIsSelectable(true)
    }

    override fun bind() {
        data?.let {
            val rlResultCode = containerView.findViewById<RelativeLayout>(R.id.rlResultCode)
            // Only an exact, case-sensitive "NOT_SHOW" hides a section; any other value, even an
            // empty one, keeps it visible.
            if ("NOT_SHOW" == (it.code)) rlResultCode.gone() else rlResultCode.visible()
            val rlResponseBody = containerView.findViewById<RelativeLayout>(R.id.rlResponseBody)
            if ("NOT_SHOW" == (it.responseBody)) rlResponseBody.gone() else rlResponseBody.visible()
            val rlResultURL = containerView.findViewById<RelativeLayout>(R.id.rlResultURL)
            if ("NOT_SHOW" == (it.url)) rlResultURL.gone() else rlResultURL.visible()
            containerView.findViewById<TextView>(R.id.tvURL).text = it.url
            // This is a substring test, so "HTTP 200 OK" turns blue, and so does "1200"; a code
            // such as "404" turns red.
            if(it.code.contains("200")) containerView.findViewById<TextView>(R.id.tvCode).setTextColor(Color.BLUE) else containerView.findViewById<TextView>(R.id.tvCode).setTextColor(Color.RED)
            containerView.findViewById<TextView>(R.id.tvCode).text = it.code
            // When parsing or printing throws, the catch shows the raw body instead. A compact
            // body like {"a":1} is shown spread over indented lines.
            try {
                val jsonParser = JsonParser()
                val gson = GsonBuilder().setPrettyPrinting().create()
                val prettyJson = gson.toJson(jsonParser.parse(it.responseBody))
                containerView.findViewById<TextView>(R.id.tvResponseBody).text = prettyJson
            } catch (t: Throwable) {
                containerView.findViewById<TextView>(R.id.tvResponseBody).text = it.responseBody
            }
            containerView.findViewById<TextView>(R.id.tvTimeLog).text = it.timeResponse
        }
    }
}
