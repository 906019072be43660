/*
 * A player overlay that lists audio tracks and subtitles as two radio groups and reports the
 * user's choice to a listener. Lists come in through setSounds and setSubtitles, which post them
 * to LiveData. After the layout is inflated in the background, observers rebuild each radio group
 * whenever a new list arrives. Each button id is its list index plus 100000, and the
 * checked-change listeners map that id back to an item in the current list. setSound and
 * setSubtitle check a button while its listener is detached, so choices made in code send no
 * event.
 */
package com.fpt.fpttv.player.view

import android.content.Context
import android.content.res.ColorStateList
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RadioButton
import android.widget.RadioGroup

import androidx.appcompat.view.ContextThemeWrapper
import androidx.asynclayoutinflater.view.AsyncLayoutInflater
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer

import com.fpt.fpttv.classes.util.extension.gone
import com.fpt.fpttv.classes.util.extension.invisible
import com.fpt.fpttv.classes.util.extension.onClickDelay
import com.fpt.fpttv.classes.util.extension.visible
import com.fpt.fpttv.player.event.PlayerUISettingEvent
import com.fpt.fpttv.player.event.UISettingItem
import com.fpt.fpttv.player.listener.PlayerUISettingListener

import vn.belvelin.truyenhinh.foxy.R

open class PlayerUISettingView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet?, defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr), UISettingView {
    /**
     * Lists posted before inflation finishes are kept here and delivered once the observers attach
     * in the inflate callback.
     */
    val _soundList = MutableLiveData<List<UISettingItem>>()
    val _subtitleList = MutableLiveData<List<UISettingItem>>()

    private var actionListener: PlayerUISettingListener? = null

    init {
        createView()
    }

    /**
     * The inflate callback runs on the main thread after construction ends, so these observers
     * exist by the time createView's callback registers them.
     */
    protected val soundListObserver = Observer<List<UISettingItem>> { list -> handleSoundData(list) }
    protected val subtitleListObserver = Observer<List<UISettingItem>> { list ->
        handleSubtitleData(list)
    }

    override fun clearData() {
        // postValue applies later on the main thread, so reading value right after clearData still
        // returns the old list.
        _soundList.postValue(emptyList())
        _subtitleList.postValue(emptyList())
    }

    open fun createView() {
        // An empty click listener makes the overlay clickable, so taps on it do not reach views
        // underneath.
        setOnClickListener { }
        AsyncLayoutInflater(context).inflate(
            R.layout.player_ui_setting, this
        ) { view, _, _ ->
            addView(view)
            // Observation starts only after the layout is added, so the handlers run when the
            // radio groups can be found.
            _soundList.observeForever(soundListObserver)
            _subtitleList.observeForever(subtitleListObserver)
            initViews()
        }
    }

    val radSoundCheckedChangeListener =
        RadioGroup.OnCheckedChangeListener { _, checkedId ->
            val event = PlayerUISettingEvent.AUDIO
            // For example, checked id 100002 gives index 2, so the event carries the third sound
            // item's id.
            event.id = _soundList.value?.get(checkedId - 100000)?.id
            sendAction(event)
        }

    val radSubtitleCheckedChangeListener =
        RadioGroup.OnCheckedChangeListener { _, checkedId ->
            val event = PlayerUISettingEvent.SUBTITLE
            // The subtitle event carries both the index and the id, for example index 1 and the
            // second item's id for checked id 100001.
            event.index = checkedId - 100000
            event.id = _subtitleList.value?.get(event.index)?.id
            sendAction(event)
        }

    fun getRadioButton(label: String, index: Int): RadioButton {
        val params = FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                context.resources.getDimension(R.dimen.dp43).toInt()
        )
        // The theme wrapper applies the PlayerRadioSetting style when the button is built.
        return RadioButton(ContextThemeWrapper(context, R.style.PlayerRadioSetting)).apply {
            // Button ids are the item index offset by 100000; the checked-change listeners subtract it again
            id = index + 100000
            layoutParams = params
            // With no button drawable, the text colour from the selector is the only sign of which
            // item is checked.
            buttonDrawable = null
            setBackgroundColor(0)
            setTextAppearance(context, R.style.PlayerTVSettingPortraitItem)
            setTextColor(
                    ColorStateList.createFromXml(
                            resources,
                            resources.getXml(R.xml.player_ui_setting_color_selector)
                    )
            )
            text = label
        }
    }

    open fun handleSoundData(list: List<UISettingItem>?) {
        (findViewById<RadioGroup>(R.id.radGroupSound))?.also {
            // The listener is detached before clearing, rebuilding and checking the first child,
            // so rebuilding sends no AUDIO event. It is attached again at the end, so only later
            // changes are reported.
            it.setOnCheckedChangeListener(null)
            it.clearCheck()
            it.removeAllViews()
            list?.forEachIndexed { index, item ->
                it.addView(getRadioButton(item.label, index))
            }
            if (list?.isNullOrEmpty() == false) {
                // The first item is checked by default whenever the list has entries.
                it.getChildAt(0)?.let { child -> it.check(child.id) }
            }
            it.setOnCheckedChangeListener(radSoundCheckedChangeListener)
        }
    }

    open fun handleSubtitleData(list: List<UISettingItem>?) {
        (findViewById<RadioGroup>(R.id.radGroupSubtitle))?.also {
            it.setOnCheckedChangeListener(null)
            it.clearCheck()
            it.removeAllViews()
            if (list.isNullOrEmpty()) {
                // invisible hides the subtitle section but keeps its layout space.
                findViewById<ConstraintLayout>(R.id.layoutSubtitle)?.invisible()
            } else {
                findViewById<ConstraintLayout>(R.id.layoutSubtitle)?.visible()
            }
            list?.forEachIndexed { index, item ->
                it.addView(getRadioButton(item.label, index))
            }
            if (list?.isNullOrEmpty() == false) {
                it.getChildAt(0)?.let { child -> it.check(child.id) }
            }
            it.setOnCheckedChangeListener(radSubtitleCheckedChangeListener)
        }
    }

    override fun hide() {
        // The event is sent only while the overlay is visible, so a second hide call sends no
        // second CLOSE_POPUP.
        if (visibility == VISIBLE) {
            sendAction(PlayerUISettingEvent.CLOSE_POPUP)
            gone()
        }
    }

    open fun initViews() {
        findViewById<ImageView>(R.id.ivClose)?.onClickDelay(200L) {
            hide()
        }
    }

    override fun isShowing(): Boolean {
        return visibility == VISIBLE
    }

    fun sendAction(event: PlayerUISettingEvent) {
        actionListener?.onActionReceived(event)
    }

    override fun setListener(listener: PlayerUISettingListener) {
        actionListener = listener
    }

    override fun setSound(id: String) {
        // value may still hold the old list if a postValue has not been delivered yet.
        _soundList.value?.also {
            findViewById<RadioGroup>(R.id.radGroupSound)?.setOnCheckedChangeListener(null)
            // Unknown ids fall back to the first item
            val index = it.indexOfFirst { item -> id == item.id }.coerceAtLeast(0)
            (findViewById<RadioGroup>(R.id.radGroupSound))?.also { group ->
                if (group.childCount > index) {
                    // For example, an id that matches item 1 checks button 100001 while the
                    // listener is detached, so no AUDIO event is sent.
                    group.getChildAt(index)?.let { child -> group.check(child.id) }
                    group.findViewById<RadioGroup>(R.id.radGroupSound)
                        .setOnCheckedChangeListener(radSoundCheckedChangeListener)
                }
            }
        }
    }

    override fun setSounds(items: List<UISettingItem>) {
        _soundList.postValue(items)
    }

    override fun setSubtitle(id: String) {
        _subtitleList.value?.also {
            findViewById<RadioGroup>(R.id.radGroupSubtitle)?.setOnCheckedChangeListener(null)
            // Unknown ids fall back to the first item
            val index = it.indexOfFirst { item -> id == item.id }.coerceAtLeast(0)
            (findViewById<RadioGroup>(R.id.radGroupSubtitle))?.also { group ->
                if (group.childCount > index) {
                    // Checking here uses the subtitle id mapped to its index the same way, without
                    // sending a SUBTITLE event.
                    group.getChildAt(index)?.let { child -> group.check(child.id) }
                    group.findViewById<RadioGroup>(R.id.radGroupSubtitle)
                        .setOnCheckedChangeListener(radSubtitleCheckedChangeListener)
                }
            }
        }
    }

    override fun setSubtitles(items: List<UISettingItem>) {
        _subtitleList.postValue(items)
    }

    override fun show() {
        // OPEN_POPUP is sent every time show is called, even if the overlay is already visible.
        sendAction(PlayerUISettingEvent.OPEN_POPUP)
        visible()
    }

    /**
     * Returns the overlay itself, so code that only holds the UISettingView interface can add it
     * to a layout.
     */
    override fun getView(): View {
        return this
    }
}
