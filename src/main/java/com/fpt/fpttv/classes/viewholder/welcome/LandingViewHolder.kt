/*
 * Shows the welcome screen's landing page: a logo chosen by app style, sign-up and sign-in
 * buttons, and a "try it now" panel driven by the app-wide welcome init data. initViews wires the
 * two buttons. bind picks the logo and registers welcomeInitObserver with observeForever, and
 * onStop has to remove it because no lifecycle owner detaches it. Each emission of the welcome
 * data does one of two things: it fills and shows the panel and arms its click, which forwards the
 * entity and sends a log, or it hides the panel and turns its click into a no-op.
 */
package com.fpt.fpttv.classes.viewholder.welcome

import android.os.Bundle
import android.view.View
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.Observer

import com.fpt.fpttv.classes.application.AppApplication
import com.fpt.fpttv.classes.base.BaseDaggerActivity_MembersInjector
import com.fpt.fpttv.classes.base.BaseViewHolder
import com.fpt.fpttv.classes.base.RVClickListener
import com.fpt.fpttv.classes.log.LogCenter
import com.fpt.fpttv.classes.util.AppConfig
import com.fpt.fpttv.classes.util.ImageUtil
import com.fpt.fpttv.classes.util.StringUtil
import com.fpt.fpttv.data.model.entity.WelcomeInitEntity

import fpt.truyenhinh.customview.borderedtextview.BorderedTextView

import kotlinx.coroutines.cancel

import vn.belvelin.truyenhinh.foxy.R

class LandingViewHolder(itemView: View, clickListener: RVClickListener<Int>) :
    BaseViewHolder<Int>(itemView, clickListener) {

    /**
     * Runs on every emission of welcomeInitData, including the current value delivered when bind
     * registers it. A null entity, or one with isHidden set, takes the else branch.
     */
    private val welcomeInitObserver = Observer<WelcomeInitEntity?> {
        if (it != null && it.isHidden.not()) {
            // When both texts are present they go to separate views; for example, title "A" and
            // subtitle "B" show "A" above a visible "B".
            if (it.title.isNotEmpty() && it.subtitle.isNotEmpty()) {
                containerView.findViewById<TextView>(R.id.tvEventTitle).text = it.title
                containerView.findViewById<TextView>(R.id.tvEventSubTitle).apply {
                    text = it.subtitle
                    visibility = View.VISIBLE
                }
            } else {
                // Otherwise only the title view is filled, with the value
                // StringUtil.firstValueIfNotEmpty returns for the title, the subtitle and the
                // default try-it-out string.
                containerView.findViewById<TextView>(R.id.tvEventTitle).text =
                    StringUtil.firstValueIfNotEmpty(
                        it.title,
                        it.subtitle,
                        BaseDaggerActivity_MembersInjector.getString(R.string.landing_try_it_out_default_title)
                    )
            }
            containerView.findViewById<TextView>(R.id.tvEventTitle).apply {
                setTextColor(it.titleColor)
                visibility = View.VISIBLE
            }
            // A remote logo falls back to ic_foxy_logo if loading fails. With no logo URL, that
            // same drawable is loaded directly.
            if (it.logo.isNotEmpty()) {
                ImageUtil.get("Default").load(it.logo)
                    .error(R.drawable.ic_foxy_logo)
                    .into(containerView.findViewById(R.id.ivTryItNowLogo), null)
            } else {
                ImageUtil.get("Default").load(R.drawable.ic_foxy_logo)
                    .into(containerView.findViewById(R.id.ivTryItNowLogo), null)
            }
            containerView.findViewById<ConstraintLayout>(R.id.layoutTryItNow).apply {
                visibility = View.VISIBLE
                // The click first hands the bundle to the item click listener and then sends the
                // trial-access log. The lambda captures this emission's entity, so a later
                // emission re-arms the panel with fresh data.
                BaseDaggerActivity_MembersInjector.onClickDelay(this) { layout ->
                    itemClick(Bundle().apply {
                        putParcelable("data", it)
                        // The sign-in screens send the trial's name as "trialTitle".
                        putString("trialTitle", it.title.ifEmpty { it.subtitle })
                    }, layout)
                    BaseDaggerActivity_MembersInjector.sendLog(LogCenter.createLog().apply {
                        this.logId = "40"
                        this.appName = "LOGIN"
                        this.screen = "AccessTrial"
                        this.event = "Access"
                        this.itemName = StringUtil.firstValueIfNotEmpty(it.title, it.subtitle)
                        // The log's status field carries the entity's extraQueries unchanged.
                        this.status = it.extraQueries
                    })
                }
            }
        } else {
            containerView.findViewById<ConstraintLayout>(R.id.layoutTryItNow).apply {
                // INVISIBLE rather than GONE keeps the panel's space in the layout, so the views
                // around it do not shift.
                visibility = View.INVISIBLE
                // Replaces the previous click action with one that does nothing
                BaseDaggerActivity_MembersInjector.onClickDelay(this) {
                }
            }
        }
    }

    override fun bind() {
        // Only appStyle "1" uses the sketch_groupstar logo; any other value gets the drama logo.
        when (AppConfig.INSTANCE.appStyle) {
            "1" -> {
                ImageUtil.get("Default").load(R.drawable.sketch_groupstar)
                    .into(containerView.findViewById(R.id.ivLogo), null)
            }

            else -> {
                ImageUtil.get("Default")
                    .load(R.drawable.ic_login_fpt_drama_logo)
                    .into(containerView.findViewById(R.id.ivLogo), null)
            }
        }
        // observeForever has no lifecycle owner, so the observer stays attached until onStop
        // removes it. LiveData ignores a repeat observeForever of the same observer, so rebinding
        // does not register it twice.
        AppApplication.appViewModel.welcomeInitData.observeForever(welcomeInitObserver)
    }

    override fun initViews() {
        // Both buttons report a click with no bundle; only the clicked view is passed along.
        BaseDaggerActivity_MembersInjector.onClickDelay(containerView.findViewById<BorderedTextView>(R.id.tvSignUp)) {
            itemClick(null, it)
        }
        BaseDaggerActivity_MembersInjector.onClickDelay(containerView.findViewById<BorderedTextView>(R.id.tvSignIn)) {
            itemClick(null, it)
        }
    }

    override fun onStop() {
        // This pairs with the registration in bind. Without it, the observer would keep updating
        // this holder's views after the screen stops.
        AppApplication.appViewModel.welcomeInitData.removeObserver(welcomeInitObserver)
        scope?.cancel()
    }
}
