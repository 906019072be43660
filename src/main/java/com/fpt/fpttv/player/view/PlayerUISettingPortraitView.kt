/*
 * Portrait variant of the player settings panel: it inflates its layout asynchronously, then
 * rebuilds the sound and subtitle radio groups from item lists and checks entries by id. It reads
 * and observes the inherited _soundList and _subtitleList. Rebuilds and programmatic checks detach
 * the group's checked-change listener first and reattach it afterward, so only user taps reach
 * that listener. Showing and hiding fade the whole view.
 */
package com.fpt.fpttv.player.view

import android.content.Context
import android.util.AttributeSet
import android.widget.ImageView
import android.widget.RadioGroup
import android.widget.TextView
import androidx.asynclayoutinflater.view.AsyncLayoutInflater
import com.fpt.fpttv.classes.util.extension.fadeIn
import com.fpt.fpttv.classes.util.extension.fadeOut
import com.fpt.fpttv.classes.util.extension.gone
import com.fpt.fpttv.classes.util.extension.visible
import com.fpt.fpttv.player.event.UISettingItem
import com.google.gson.Gson
import vn.belvelin.truyenhinh.foxy.R

class PlayerUISettingPortraitView(
    context: Context, attrs: AttributeSet?
) : PlayerUISettingView(context, attrs, 0) {

    /**
     * Nothing is bound until the inflation callback runs on the main thread; the observers are
     * registered only after the inflated layout is added, so any update they trigger finds the
     * radio groups already in the hierarchy.
     */
    override fun createView() {
        val inflater = AsyncLayoutInflater(context)
        inflater.inflate(
            R.layout.player_ui_setting_portrait,
            this
        ) { view, _, _ ->
            addView(view)

            // Khởi tạo observer
            _soundList.observeForever(soundListObserver)
            _subtitleList.observeForever(subtitleListObserver)

            findViewById<ImageView?>(R.id.ivCloseSettingPortrait)?.setOnClickListener(
                CloseClickListener(
                    this
                )
            )
        }
    }

    override fun setSound(id: String) {
        _soundList.value?.let { soundList ->
            findViewById<RadioGroup?>(R.id.radGroupSoundPortrait)?.setOnCheckedChangeListener(null)

            // Falls back to the first entry when the id is not in the list
            val idx = soundList.indexOfFirst { it.id == id }.coerceAtLeast(0)
            // The guard skips the check when the group has no child at idx, e.g. a list of three
            // with a group still holding two buttons gives idx 2 and childCount 2, so nothing is
            // checked.
            findViewById<RadioGroup?>(R.id.radGroupSoundPortrait)?.takeIf {
                it.childCount > idx
            }?.let { radioGroup ->
                radioGroup.getChildAt(idx)?.let { radioGroup.check(it.id) }
                // Reattached only after check(), so the programmatic selection does not reach
                // radSoundCheckedChangeListener.
                radioGroup.setOnCheckedChangeListener(radSoundCheckedChangeListener)
            }
        }
    }

    override fun setSubtitle(id: String) {
        _subtitleList.value?.let { subtitleList ->
            findViewById<RadioGroup?>(R.id.radGroupSubtitlePortrait)?.setOnCheckedChangeListener(
                null
            )

            // Falls back to the first entry when the id is not in the list
            val idx = subtitleList.indexOfFirst { it.id == id }.coerceAtLeast(0)
            findViewById<RadioGroup?>(R.id.radGroupSubtitlePortrait)?.takeIf {
                it.childCount > idx
            }?.let { radioGroup ->
                radioGroup.getChildAt(idx)?.let { radioGroup.check(it.id) }
                radioGroup.setOnCheckedChangeListener(radSubtitleCheckedChangeListener)
            }
        }
    }

    override fun show() = fadeIn()
    override fun hide() = fadeOut()

    override fun handleSoundData(data: List<UISettingItem>?) {
        Gson().toJson(data)
        findViewById<RadioGroup?>(R.id.radGroupSoundPortrait)?.let { radGroupSound ->
            radGroupSound.setOnCheckedChangeListener(null)
            // clearCheck runs with the listener detached, so dropping the old selection fires no
            // callback before the buttons are removed.
            radGroupSound.clearCheck()
            radGroupSound.removeAllViews()

            var defIdx = 0
            if (data != null) {
                var i = 0
                for (item in data) {
                    // A later default overwrites an earlier one, so the last default wins:
                    // defaults at positions 1 and 3 give defIdx 3, and no default gives 0.
                    if (item.default) {
                        defIdx = i
                    }
                    radGroupSound.addView(getRadioButton(item.label, i++))
                }
            }
            // Checks only when buttons were added; a null or empty list leaves the group with
            // nothing selected.
            if (!data.isNullOrEmpty()) {
                radGroupSound.getChildAt(defIdx)?.let { radGroupSound.check(it.id) }
            }
            radGroupSound.setOnCheckedChangeListener(radSoundCheckedChangeListener)
        }
    }

    override fun handleSubtitleData(data: List<UISettingItem>?) {
        findViewById<RadioGroup?>(R.id.radGroupSubtitlePortrait)?.let { radGroupSubtitle ->
            radGroupSubtitle.setOnCheckedChangeListener(null)
            radGroupSubtitle.clearCheck()
            radGroupSubtitle.removeAllViews()

            var defIdx = 0
            // Unlike sound, the subtitle title and group are hidden entirely when there is nothing
            // to choose, and shown again on the next non-empty list.
            if (!data.isNullOrEmpty()) {
                findViewById<TextView?>(R.id.tvTitleSubtitlePortrait)?.visible()
                findViewById<RadioGroup?>(R.id.radGroupSubtitlePortrait)?.visible()
                var i = 0
                for (item in data) {
                    if (item.default) {
                        defIdx = i
                    }
                    radGroupSubtitle.addView(getRadioButton(item.label, i++))
                }
            } else {
                findViewById<TextView?>(R.id.tvTitleSubtitlePortrait)?.gone()
                findViewById<RadioGroup?>(R.id.radGroupSubtitlePortrait)?.gone()
            }
            if (!data.isNullOrEmpty()) {
                radGroupSubtitle.getChildAt(defIdx)?.let { radGroupSubtitle.check(it.id) }
            }
            // Reattached last, after the default check, so only later user changes reach
            // radSubtitleCheckedChangeListener.
            radGroupSubtitle.setOnCheckedChangeListener(radSubtitleCheckedChangeListener)
        }
    }

    /**
     * Binds the same close listener as the inflation callback; a click then fades this panel out.
     */
    override fun initViews() {
        findViewById<ImageView?>(R.id.ivCloseSettingPortrait)?.setOnClickListener(CloseClickListener(this))
    }
}
