/*
 * Settings overlay that inflates its own layout and lets the user pick a video quality, an audio
 * track and a subtitle track from three spinners, passing each pick to an FPlayerView. Each option
 * list sits in a MutableLiveData that is observed forever from init. On each emission the observer
 * rebuilds that spinner's adapter and shows its row only when there is more than one option;
 * otherwise it hides the row. The spinner listeners, attached in init, cast the selected adapter
 * item and send its id to the player, which is held through a weak reference that setPlayer
 * stores.
 */
package vn.belvelin.truyenhinh.fplayer.ui

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.FrameLayout
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatSpinner
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import java.lang.ref.WeakReference
import vn.belvelin.truyenhinh.foxy.R
import vn.belvelin.truyenhinh.fplayer.FPlayerView
import vn.belvelin.truyenhinh.fplayer.config.quality.VideoQuality
import vn.belvelin.truyenhinh.fplayer.config.track.AudioTrack
import vn.belvelin.truyenhinh.fplayer.config.track.SubtitleTrack
import vn.belvelin.truyenhinh.fplayer.extension.fadeOut
import vn.belvelin.truyenhinh.fplayer.extension.gone
import vn.belvelin.truyenhinh.fplayer.extension.onClick
import vn.belvelin.truyenhinh.fplayer.extension.visible
import vn.belvelin.truyenhinh.fplayer.listener.OnTrackDataLoadedListener

/**
 * Extends FrameLayout so the settings layout inflates into it as children, and every findViewById
 * below searches that inflated tree.
 */
class FPlayerSettingsView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet?
) : FrameLayout(context, attrs) {

    /**
     * The reference is weak so this view does not keep the player alive. Because it is lateinit,
     * setPlayer must run before any spinner selection reads it, or the access throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var mPlayer: WeakReference<FPlayerView>

    private val mVideoQuality = MutableLiveData<List<VideoQuality>>()

    /**
     * A list of zero or one entries counts as nothing to choose, so the row is hidden rather than
     * shown with a single-item spinner.
     */
    private val mVideoQualityObserver = Observer<List<VideoQuality>> { videoQualityList ->
        if (videoQualityList.size > 1) {
            val spinner: AppCompatSpinner = findViewById(R.id.playerSettingSpinnerVideoQuality)
            // Each emission builds a fresh adapter. For example, a new list of 3 qualities fully
            // replaces an earlier list of 5 instead of being appended to it.
            val adapter = ArrayAdapter<VideoQuality>(context, R.layout.spinner_simple_item_selected)
            adapter.setDropDownViewResource(R.layout.spinner_simple_item_dropdown)
            adapter.addAll(videoQualityList)
            spinner.adapter = adapter
            findViewById<LinearLayout>(R.id.playerSettingVideoQualityLayout).visible()
        } else {
            // For example, a stream with only one quality hides the whole row, because there is
            // nothing to switch to.
            findViewById<LinearLayout>(R.id.playerSettingVideoQualityLayout).gone()
        }
    }

    private val mAudioTrack = MutableLiveData<List<AudioTrack>>()

    /**
     * Applies the same show-or-hide rule as the video-quality observer, keyed on having more than
     * one audio track.
     */
    private val mAudioTrackObserver = Observer<List<AudioTrack>> { audioTrackList ->
        if (audioTrackList.size > 1) {
            val spinner: AppCompatSpinner = findViewById(R.id.playerSettingSpinnerAudioTrack)
            val adapter = ArrayAdapter<AudioTrack>(context, R.layout.spinner_simple_item_selected)
            adapter.setDropDownViewResource(R.layout.spinner_simple_item_dropdown)
            adapter.addAll(audioTrackList)
            spinner.adapter = adapter
            findViewById<LinearLayout>(R.id.playerSettingAudioTrackLayout).visible()
        } else {
            findViewById<LinearLayout>(R.id.playerSettingAudioTrackLayout).gone()
        }
    }

    private val mSubtitles = MutableLiveData<List<SubtitleTrack>>()

    private val mSubtitlesObserver = Observer<List<SubtitleTrack>> { subtitlesList ->
        if (subtitlesList.size > 1) {
            // Unlike the other two observers, this one makes the row visible before filling its
            // spinner. The end state is the same once the block finishes.
            findViewById<LinearLayout>(R.id.playerSettingSubtitlesLayout).visible()
            val spinner: AppCompatSpinner = findViewById(R.id.playerSettingSpinnerSubtitles)
            val adapter = ArrayAdapter<SubtitleTrack>(context, R.layout.spinner_simple_item_selected)
            adapter.setDropDownViewResource(R.layout.spinner_simple_item_dropdown)
            adapter.addAll(subtitlesList)
            spinner.adapter = adapter
        } else {
            findViewById<LinearLayout>(R.id.playerSettingSubtitlesLayout).gone()
        }
    }

    /**
     * The cast to VideoQuality holds only because this spinner's adapter is built by
     * mVideoQualityObserver from a List<VideoQuality>.
     */
    private val mSpinnerVideoQualityListener = object : AdapterView.OnItemSelectedListener {
        override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
            parent?.adapter?.getItem(position)?.let { item ->
                item as VideoQuality
                // A null id becomes an empty string. If the weak reference has been cleared, get()
                // returns null and the selection is dropped.
                mPlayer.get()?.setVideoQuality(item.id ?: "")
            }
        }

        override fun onNothingSelected(parent: AdapterView<*>?) {}

    }

    private val mSpinnerAudioTrackListener = object : AdapterView.OnItemSelectedListener {
        override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
            parent?.adapter?.getItem(position)?.let { item ->
                item as AudioTrack
                // Uses the same null-to-empty-string rule as the video-quality listener, applied
                // to the audio track id.
                mPlayer.get()?.setAudio(item.id ?: "")
            }
        }

        override fun onNothingSelected(parent: AdapterView<*>?) {}

    }

    private val mSpinnerSubtitlesListener = object : AdapterView.OnItemSelectedListener {
        override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
            parent?.adapter?.getItem(position)?.let { item ->
                item as SubtitleTrack
                // Unlike the other two listeners, this one passes the id as is, with no
                // empty-string fallback.
                mPlayer.get()?.setSubtitle(item.id)
            }
        }

        override fun onNothingSelected(parent: AdapterView<*>?) {}

    }

    /**
     * This block runs after every property initializer above it, so the listeners and observers
     * already exist when they are attached here. Inflation must come first because each
     * findViewById searches the inflated children.
     */
    init {
        LayoutInflater.from(context).inflate(R.layout.fplayer_ui_setting_view, this, true)
        findViewById<AppCompatSpinner>(R.id.playerSettingSpinnerSubtitles)
            .onItemSelectedListener = mSpinnerSubtitlesListener
        findViewById<AppCompatSpinner>(R.id.playerSettingSpinnerAudioTrack)
            .onItemSelectedListener = mSpinnerAudioTrackListener
        findViewById<AppCompatSpinner>(R.id.playerSettingSpinnerVideoQuality)
            .onItemSelectedListener = mSpinnerVideoQualityListener
        // The close icon fades this overlay out by calling the fadeOut extension with 100L and
        // true.
        findViewById<AppCompatImageView>(R.id.playerSettingsClose).onClick { _, _ ->
            fadeOut(100L, true)
        }
        // observeForever ties these observers to no lifecycle owner, so they receive every value
        // set on the LiveData, whether or not this view is attached to a window.
        mVideoQuality.observeForever(mVideoQualityObserver)
        mAudioTrack.observeForever(mAudioTrackObserver)
        mSubtitles.observeForever(mSubtitlesObserver)
    }

    fun setPlayer(player: FPlayerView) {
        // Replacing the reference means later selections reach the newest player. Each listener
        // calls get() at selection time, so a collected player simply yields null.
        mPlayer = WeakReference(player)
        mPlayer.get()?.run {
            addEventListener(object : OnTrackDataLoadedListener {

            })
            throw NullPointerException()
        }
    }

}
