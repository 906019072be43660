/*
 * Base class for player-backed detail screens: it reads the screen's identifiers from the fragment
 * arguments, binds a per-fragment BaseDetailViewModel2 and an activity-level
 * SharedDetailViewModel, and turns their LiveData into UI and player updates. Control runs
 * onAttach → initDetailData, then initViews and observeData from the base class, with load-state
 * changes handed to the five abstract onDetail callbacks that subclasses implement. Follow and
 * like buttons form a loop: a click posts a trigger, the trigger and check results post a
 * DetailButtonState, and the state observers redraw the button. refreshDetail repeats this whole
 * setup in place for a new item.
 */
package com.fpt.fpttv.ui.detail

import android.content.Context
import android.os.Bundle
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider

import com.fpt.fpttv.classes.base.BasePlayerDaggerFragment
import com.fpt.fpttv.classes.base.BaseViewModelFactory
import com.fpt.fpttv.classes.util.AppConfig
import com.fpt.fpttv.classes.util.extension.disable
import com.fpt.fpttv.classes.util.extension.enable
import com.fpt.fpttv.classes.util.extension.gone
import com.fpt.fpttv.classes.util.extension.visible
import com.fpt.fpttv.classes.util.extension.getViewModel
import com.fpt.fpttv.classes.util.extension.showAlertDialog
import com.fpt.fpttv.classes.view.CustomSnackbar
import com.fpt.fpttv.data.model.entity.DetailButtonState
import com.fpt.fpttv.data.model.other.structure.Status
import com.fpt.fpttv.player.event.PlayerEvent
import com.fpt.fpttv.player.model.IncomingInfo
import com.fpt.fpttv.ui.testpip.DetailLogDebugFragment
import com.google.android.material.floatingactionbutton.FloatingActionButton

import vn.belvelin.truyenhinh.foxy.R

abstract class BaseDetailFragment2<DATA> : BasePlayerDaggerFragment() {

    override fun showBackAsDefault(): Boolean {
        return true
    }

    override fun showCloseAsDefault(): Boolean {
        return true
    }

    /**
     * Set only in initDetailData; touching it earlier throws UninitializedPropertyAccessException,
     * and refreshDetail replaces it with a fresh instance.
     */
    lateinit var viewModel: BaseDetailViewModel2<DATA>
    var customSnackBar: CustomSnackbar? = null
    /**
     * Stays null when the fragment has no arguments or no activity, so every use goes through a
     * safe call.
     */
    var sharedViewModel: SharedDetailViewModel? = null
    /**
     * Zero until initViews resolves the real colors, so the button observers must not run before
     * initViews.
     */
    private var yellowColor: Int = 0
    private var whiteColor: Int = 0

    /**
     * These identifiers default to empty and are overwritten on each initDetailData call,
     * including the one made by refreshDetail.
     */
    var menuID: String = ""
    var itemID: String = ""
    private var chapterID: String = "0"
    var previousScreen = ""
    var startFullScreen: Boolean = false

    /**
     * Called from onAttach and again from refreshDetail; it needs viewModelFactory to be available
     * by attach time, since the view model is requested here before any view exists.
     */
    fun initDetailData(arguments: Bundle?) {
        @Suppress("UNCHECKED_CAST")
        viewModel = ViewModelProvider(this, viewModelFactory).get(
            BaseDetailViewModel2::class.java
        ) as BaseDetailViewModel2<DATA>
        arguments?.let { bundle ->
            menuID = bundle.getString("MENU_ID", "")
            itemID = bundle.getString("DATA", "")
            // The "" default replaces the initial "0", so a bundle without CHAPTER_ID leaves
            // chapterID empty.
            chapterID = bundle.getString("CHAPTER_ID", "")
            previousScreen = bundle.getString("PREVIOUS_SCREEN", "")
            startFullScreen = bundle.getBoolean("FULL_SCREEN")
            val autoPlay = bundle.getBoolean("AUTO_PLAY")
            // viewModel.init runs only inside this block, so with null arguments the view model is
            // created but never given a menu or item.
            viewModel.init(menuID, itemID)
            sharedViewModel = activity?.let { a ->
                a.getViewModel(SharedDetailViewModel::class.java, BaseViewModelFactory {
                    SharedDetailViewModel(
                        menuID, itemID
                    )
                })
            }
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Reading arguments here, before initViews and observeData, makes sure viewModel is set
        // before any observer or click handler uses it.
        initDetailData(arguments)
    }

    override fun initViews() {
        // context!! throws if initViews runs while the fragment is detached.
        yellowColor = ContextCompat.getColor(context!!, R.color.colorYellow)
        whiteColor = ContextCompat.getColor(context!!, R.color.colorWhite)
        isShowing = true

        // Build-environment check; never true in this build
        if ("N" == "S") {
            if (AppConfig.INSTANCE.isDebugVisible()) {
                requireView().findViewById<FloatingActionButton>(R.id.fabLogDetail).visible()
            } else {
                requireView().findViewById<FloatingActionButton>(R.id.fabLogDetail).gone()
            }
        }

        // The click reads the current follow state and posts the opposite trigger (ACTIVE posts
        // false, DEACTIVE posts true); with a null or other state the click does nothing.
        view?.findViewById<RelativeLayout>(R.id.btnFollow)?.setOnClickListener {
            viewModel.mDetailFollowState.value?.let {
                when (it) {
                    DetailButtonState.ACTIVE -> {
                        viewModel.mDetailFollowTrigger.postValue(false)
                    }
                    DetailButtonState.DEACTIVE -> {
                        viewModel.mDetailFollowTrigger.postValue(true)
                    }
                    else -> {

                    }
                }
            }
        }
        // Same toggle as follow, but on the favorite state and trigger.
        view?.findViewById<RelativeLayout>(R.id.btnLike)?.setOnClickListener {
            viewModel.mDetailFavoriteState.value?.let {
                when (it) {
                    DetailButtonState.ACTIVE -> {
                        viewModel.mDetailFavoriteTrigger.postValue(false)
                    }
                    DetailButtonState.DEACTIVE -> {
                        viewModel.mDetailFavoriteTrigger.postValue(true)
                    }
                    else -> {

                    }
                }
            }
        }
        requireView().findViewById<FloatingActionButton>(R.id.fabLogDetail).setOnClickListener {
            DetailLogDebugFragment()
                .show(childFragmentManager, "DETAIL_DEBUG_LOG")
        }


        // The base implementation runs last, after colors and listeners here are in place.
        super.initViews()
    }

    override fun observeData() {
        // Every detailType emission, including the one re-delivered when an observer subscribes,
        // posts START to restart loading.
        viewModel.detailType.observe(viewLifecycleOwner, Observer {
            viewModel.mDetailTrigger.postValue(Status.START)
        })
        viewModel.detailStatus.observe(viewLifecycleOwner, Observer {
            // A null status is ignored, LOADING without data is ignored, and any status not listed
            // here ends in onDetailError.
            when (it?.status) {
                null -> {
                }
                Status.START -> {
                    onDetailStart()
                }
                Status.LOADING -> {
                    it.data?.let { data ->
                        onDetailLoading(data)
                    }
                }
                Status.COMPLETE -> {
                    onDetailLoaded()
                }
                Status.REFRESH -> {
                    onDetailRefresh()
                }
                else -> {
                    onDetailError()
                }
            }
        })
        // ACTIVE draws the plus icon in white, DEACTIVE draws the checked icon in yellow, and any
        // other value, null included, disables the button with the plus icon and white text;
        // requireView is reached only while the view lifecycle is active.
        viewModel.mDetailFollowState.observe(viewLifecycleOwner, Observer {
            when (it) {
                DetailButtonState.ACTIVE -> {
                    requireView().findViewById<RelativeLayout>(R.id.btnFollow).enable()
                    requireView().findViewById<ImageView>(R.id.ivFollow)
                        .setImageResource(R.drawable.ic_pluss_detail)
                    requireView().findViewById<TextView>(R.id.tvFollow)
                        .setTextColor(whiteColor)
                }
                DetailButtonState.DEACTIVE -> {
                    requireView().findViewById<RelativeLayout>(R.id.btnFollow).enable()
                    requireView().findViewById<ImageView>(R.id.ivFollow)
                        .setImageResource(R.drawable.ic_checked)
                    requireView().findViewById<TextView>(R.id.tvFollow)
                        .setTextColor(yellowColor)
                }
                else -> {
                    requireView().findViewById<RelativeLayout>(R.id.btnFollow).disable()
                    requireView().findViewById<ImageView>(R.id.ivFollow)
                        .setImageResource(R.drawable.ic_pluss_detail)
                    requireView().findViewById<TextView>(R.id.tvFollow)
                        .setTextColor(whiteColor)
                }
            }
        })
        // Same three-way drawing as follow, with the like and liked icons.
        viewModel.mDetailFavoriteState.observe(viewLifecycleOwner, Observer {
            when (it) {
                DetailButtonState.ACTIVE -> {
                    requireView().findViewById<RelativeLayout>(R.id.btnLike).enable()
                    requireView().findViewById<ImageView>(R.id.ivLike)
                        .setImageResource(R.drawable.ic_like_detail)
                    requireView().findViewById<TextView>(R.id.tvLike)
                        .setTextColor(whiteColor)
                }
                DetailButtonState.DEACTIVE -> {
                    requireView().findViewById<RelativeLayout>(R.id.btnLike).enable()
                    requireView().findViewById<ImageView>(R.id.ivLike)
                        .setImageResource(R.drawable.ic_liked)
                    requireView().findViewById<TextView>(R.id.tvLike)
                        .setTextColor(yellowColor)
                }
                else -> {
                    requireView().findViewById<RelativeLayout>(R.id.btnLike).disable()
                    requireView().findViewById<ImageView>(R.id.ivLike)
                        .setImageResource(R.drawable.ic_like_detail)
                    requireView().findViewById<TextView>(R.id.tvLike)
                        .setTextColor(whiteColor)
                }
            }
        })
        // A SUCCESS with data passes its enable flag on, a SUCCESS without data changes nothing,
        // and any other non-null status forces false.
        viewModel.detailFavoriteCheck.observe(viewLifecycleOwner, Observer {
            when (it?.status) {
                null -> {
                }
                Status.SUCCESS -> {
                    it.data?.let { btn ->
                        viewModel.triggerFavoriteButton(btn.enable)
                    }
                }
                else -> {
                    viewModel.triggerFavoriteButton(false)
                }
            }
        })
        // Follow checks post the state directly: enable true gives ACTIVE, false gives DEACTIVE,
        // and a failed check also gives DEACTIVE.
        viewModel.detailFollowCheck.observe(viewLifecycleOwner, Observer {
            when (it?.status) {
                null -> {
                }
                Status.SUCCESS -> {
                    it.data?.let { btn ->
                        viewModel.mDetailFollowState.postValue(
                            if (btn.enable) DetailButtonState.ACTIVE
                            else DetailButtonState.DEACTIVE
                        )
                    }
                }
                else -> {
                    viewModel.mDetailFollowState.postValue(DetailButtonState.DEACTIVE)
                }
            }
        })
        viewModel.detailFavoriteTrigger.observe(viewLifecycleOwner, Observer {
            when (it?.status) {
                Status.SUCCESS -> {
                    it.data?.let { btn ->
                        viewModel.triggerFavoriteButton(btn.enable)
                        // The chosen toast string is used as a format pattern, with the favorite
                        // label as its one argument.
                        val toast = if (btn.enable) {
                            getString(R.string.toast_added_to_list)
                        } else {
                            getString(R.string.toast_remove_from_list)
                        }
                        showSnackBar(String.format(toast, getString(R.string.favorite)))
                    }
                }
                else -> {
                    // A null result falls into this branch too, but with no data no dialog
                    // appears; otherwise the dialog shows the server message with only a close
                    // button.
                    it?.data?.let { btn ->
                        context?.let { c ->
                            c.showAlertDialog(
                                true,
                                btn.message,
                                R.string.close_dialog,
                                0,
                                { },
                                null)
                        }
                    }
                }
            }
        })
        // Mirrors the favorite trigger, but posts the follow state itself and formats the toast
        // with the subscribe label.
        viewModel.detailFollowTrigger.observe(viewLifecycleOwner, Observer {
            when (it?.status) {
                Status.SUCCESS -> {
                    it.data?.let { btn ->
                        viewModel.mDetailFollowState.postValue(
                            if (btn.enable) DetailButtonState.ACTIVE
                            else DetailButtonState.DEACTIVE
                        )
                        val toast = if (btn.enable) {
                            getString(R.string.toast_added_to_list)
                        } else {
                            getString(R.string.toast_remove_from_list)
                        }
                        showSnackBar(String.format(toast, getString(R.string.subscribe)))

                    }
                }
                else -> {
                    it?.data?.let { btn ->
                        context?.let { c ->
                            c.showAlertDialog(
                                true,
                                btn.message,
                                R.string.close_dialog,
                                0,
                                { },
                                null)
                        }
                    }
                }
            }
        })

        // Player observers drop their value when player is null at emission time.
        viewModel.mDetailPlayerPoster.observe(viewLifecycleOwner, Observer {
            player?.setPoster(it)
        })
        viewModel.mDetailPlayerUIType.observe(viewLifecycleOwner, Observer {
            player?.setUIType(it)
        })
        viewModel.mDetailPlayerAudiosInfo.observe(viewLifecycleOwner, Observer {
            player?.setDetailAudiosInfo(it)
        })
        viewModel.mDetailPlayerLoading.observe(viewLifecycleOwner, Observer {
            player?.showLoading(it)
        })
        viewModel.mDetailPlayerTitle.observe(viewLifecycleOwner, Observer {
            setVideoTitle(it)
        })
        // A single value drives both the chapter display and the next-chapter control.
        viewModel.mDetailPlayerChapterNext.observe(viewLifecycleOwner, Observer {
            player?.showChapter(it)
            player?.showNextChapter(it)
        })
        viewModel.mDetailPlayerFullChapter.observe(viewLifecycleOwner, Observer {
            player?.setIsFullChapter(it)
        })


        sharedViewModel?.apply {
            if (this@BaseDetailFragment2.menuID != "3")
                detailRefresh.observe(viewLifecycleOwner, Observer {
                })
            // Each resume re-enables orientation handling, then calls play() for any value other
            // than exactly 3, null included.
            detailResume.observe(viewLifecycleOwner, Observer {
                orientationManager?.enable()
                if (it == null || it != 3) {
                    play()
                }
            })
        }
    }

    /**
     * Does nothing unless a subclass or caller has assigned customSnackBar.
     */
    private fun showSnackBar(message: String) {
        customSnackBar?.apply {
            setText(message)
            show()
        }
    }

    /**
     * Invoked only from the detailStatus observer, one per status branch.
     */
    abstract fun onDetailStart()
    abstract fun onDetailError()
    abstract fun onDetailRefresh()
    abstract fun onDetailLoading(data: DATA)
    abstract fun onDetailLoaded()

    /**
     * Reloads this fragment for a new item without replacing it; a null bundle leaves everything
     * unchanged.
     */
    fun refreshDetail(bundle: Bundle?) {
        bundle?.let {
            // Only an empty MENU_ID is replaced; if the key is absent, getString returns null,
            // which is not equal to "", so it stays absent.
            if (it.getString("MENU_ID") == "") {
                it.putString("MENU_ID", menuID)
            }
            // The player is stopped, unloaded and given a blank IncomingInfo with loading shown
            // before any new data arrives.
            player?.apply {
                sendActionToLogHandler(
                    PlayerEvent.STOP
                )
                unload()
                savedAudioId = 9
                savedSubtitleId = 9
                setIncomingInfo(
                    IncomingInfo()
                )
                this.showLoading(true)
            }
            // The push must come before initDetailData, which overwrites menuID and itemID with
            // the new item's values.
            if (it.getBoolean("ADD_BACKSTACK")) {
                sharedViewModel?.apply {
                    backStack.push(Pair(this@BaseDetailFragment2.menuID, this@BaseDetailFragment2.itemID))
                }
            }
            // Clearing the store makes ViewModelProvider build a new BaseDetailViewModel2 in
            // initDetailData instead of returning the cached one.
            viewModelStore.clear()
            initDetailData(it)
            initViews()
            observeData()

            // setValue delivers synchronously and must run on the main thread; it comes last, so
            // the observers just attached to the new view model receive RESET.
            viewModel.mDetailTrigger.value = Status.RESET
        }
    }
}
