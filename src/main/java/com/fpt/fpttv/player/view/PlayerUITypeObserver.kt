/*
 * Rebuilds the player's sub UI whenever a different PlayerUIType is observed. A new type sets
 * which header and close buttons are visible, creates the matching BaseSubUI, wires it to
 * playerUIView's action and touch listeners, and swaps it into frameUIContainer. It then registers
 * playerUIView's state observers through observeForeverIfNeeded. Time-shift flags for IPTV are
 * pushed to the current sub UI on every emission, even when the type is unchanged.
 */
package com.fpt.fpttv.player.view

import android.content.Context
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.lifecycle.Observer
import com.fpt.fpttv.classes.base.BaseDaggerActivity_MembersInjector
import com.fpt.fpttv.classes.util.extension.gone
import com.fpt.fpttv.classes.util.extension.visible
import com.fpt.fpttv.player.event.PlayerUIType
import com.fpt.fpttv.player.view.subui.BaseSubUI
import com.fpt.fpttv.player.view.subui.PlayerUILive
import com.fpt.fpttv.player.view.subui.PlayerUISport
import com.fpt.fpttv.player.view.subui.PlayerUITV
import com.fpt.fpttv.player.view.subui.PlayerUIVOD
import vn.belvelin.truyenhinh.foxy.R

class PlayerUITypeObserver(private val playerUIView: PlayerUIView, private val context: Context) :
    Observer<PlayerUIType> {
    override fun onChanged(type: PlayerUIType?) {
        type?.let {
            // Repeating the same type skips the rebuild, so the existing sub UI and its views stay
            // in place.
            if (playerUIView.currentUIType != it) {
                playerUIView.currentUIType = it
                // Each UI type shows its own set of header buttons and its own sub UI
                val ui: BaseSubUI = when (it.ordinal) {
                    // The branches are chosen by ordinal, so reordering the PlayerUIType constants
                    // changes which layout each type gets. Here the settings button is shown and
                    // activated alongside all close and collapse buttons.
                    0 -> {
                        playerUIView.findViewById<ImageView>(R.id.ivMoreSetting).visible()
                        playerUIView.findViewById<ImageView>(R.id.ivMoreSetting).isActivated = true
                        playerUIView.findViewById<ImageView>(R.id.ivPlayerClose).visible()
                        playerUIView.findViewById<ImageView>(R.id.ivCollapseMain).visible()
                        playerUIView.findViewById<ImageView>(R.id.ivCloseMain).visible()
                        PlayerUIVOD(context)
                    }
                    // Same as the first branch, but without the settings button.
                    1 -> {
                        playerUIView.findViewById<ImageView>(R.id.ivMoreSetting).gone()
                        playerUIView.findViewById<ImageView>(R.id.ivPlayerClose).visible()
                        playerUIView.findViewById<ImageView>(R.id.ivCollapseMain).visible()
                        playerUIView.findViewById<ImageView>(R.id.ivCloseMain).visible()
                        PlayerUILive(context)
                    }
                    // Only the player close button is shown; the collapse and close main buttons
                    // keep whatever state they had before.
                    2 -> {
                        playerUIView.findViewById<ImageView>(R.id.ivMoreSetting).gone()
                        playerUIView.findViewById<ImageView>(R.id.ivPlayerClose).visible()
                        PlayerUISport(context)
                    }
                    // Hides every close button, including those on the error and loading screens,
                    // and uses the TV sub UI.
                    3 -> {
                        playerUIView.findViewById<ImageView>(R.id.ivMoreSetting).gone()
                        playerUIView.findViewById<ImageView>(R.id.ivPlayerClose).gone()
                        playerUIView.findViewById<ImageView>(R.id.ivCollapseError).gone()
                        playerUIView.findViewById<ImageView>(R.id.ivCloseError).gone()
                        playerUIView.findViewById<ImageView>(R.id.ivCloseLoading).gone()
                        PlayerUITV(context)
                    }
                    // The settings button's visibility is not touched here, so it keeps its state
                    // from the previous type.
                    4 -> {
                        playerUIView.findViewById<ImageView>(R.id.ivPlayerClose).visible()
                        playerUIView.findViewById<ImageView>(R.id.ivCollapseMain).visible()
                        playerUIView.findViewById<ImageView>(R.id.ivCloseMain).visible()
                        PlayerUIVOD(context)
                    }
                    else -> {
                        // Any other ordinal hides settings and close, falling back to the VOD sub
                        // UI.
                        playerUIView.findViewById<ImageView>(R.id.ivMoreSetting).gone()
                        playerUIView.findViewById<ImageView>(R.id.ivPlayerClose).gone()
                        PlayerUIVOD(context)
                    }
                }
                // The listeners are attached before the view is added, so the first events already
                // reach playerUIView.
                ui.setActionListener(playerUIView)
                ui.setTouchListener(playerUIView.onTouchListener)
                playerUIView.currentUI = ui

                val frameUIContainer = playerUIView.findViewById<FrameLayout>(R.id.frameUIContainer)
                // Clearing first keeps exactly one sub UI in the container; otherwise the old one
                // would stay stacked beneath the new one.
                frameUIContainer.removeAllViews()
                frameUIContainer
                    .addView(playerUIView.currentUI, FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT)

                // Registration comes after currentUI is assigned and added.
                BaseDaggerActivity_MembersInjector
                    .observeForeverIfNeeded(playerUIView._chapterState, playerUIView.chapterStateObserver)
                BaseDaggerActivity_MembersInjector
                    .observeForeverIfNeeded(playerUIView._settingState, playerUIView.settingStateObserver)
                BaseDaggerActivity_MembersInjector
                    .observeForeverIfNeeded(playerUIView._nextChapterState, playerUIView.nextChapterStateObserver)
                BaseDaggerActivity_MembersInjector
                    .observeForeverIfNeeded(playerUIView._rotationState, playerUIView.playerRotationStateObserver)
                BaseDaggerActivity_MembersInjector
                    .observeForeverIfNeeded(playerUIView._tocState, playerUIView.tocStateObserver)
                BaseDaggerActivity_MembersInjector
                    .observeForeverIfNeeded(playerUIView._playerInsideLogo, playerUIView.insideLogoObserver)
                BaseDaggerActivity_MembersInjector
                    .observeForeverIfNeeded(playerUIView._seekState, playerUIView.seekStateObserver)
                // These three observers are nullable on playerUIView and are registered only when
                // present.
                playerUIView.readyStateObserver?.let {
                    BaseDaggerActivity_MembersInjector.observeForeverIfNeeded(playerUIView._readyState, it)
                }
                playerUIView.seekedStateObserver?.let {
                    BaseDaggerActivity_MembersInjector.observeForeverIfNeeded(playerUIView._seekedState, it)
                }
                playerUIView.timeStateObserver?.let {
                    BaseDaggerActivity_MembersInjector.observeForeverIfNeeded(playerUIView._timeState, it)
                }
            }
            // This is evaluated outside the type-change check, so each IPTV emission refreshes the
            // time-shift state from the emitted value.
            if (type == PlayerUIType.IPTV) {
                playerUIView.currentUI.setTimeShiftEnabled(it.isTimeShift)
                playerUIView.currentUI.setHasTimeShift(it.haveTimeShift)
            }
        }
    }
}
