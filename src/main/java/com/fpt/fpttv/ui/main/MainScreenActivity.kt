/*
 * Hosts the main tabbed screen: a five-page pager switched by a bottom tab bar, plus a container
 * where detail and other sub-screens are stacked as fragments on the back stack. onCreate first
 * routes an incoming deep link. It either handles the link here, hands off to the splash screen,
 * or runs normally. Then, for one stored package id, it resumes at most two pending chapter
 * downloads, subject to storage permission and network type. initViews builds the pager and tabs,
 * and observeData wires LiveData from MainViewModel, SurveyViewModel and the app-wide view model
 * to banners, deep-link navigation, network alerts and stored config. Tab changes go through
 * setPagerPage, which logs the move and flips the pager, while the ScreenManager methods add,
 * replace and pop sub-screens by screenId; a receiver registered between onResume and onPause
 * forwards network status to the view model.
 */
package com.fpt.fpttv.ui.main

import android.Manifest
import android.app.Dialog
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageManager
import android.content.res.Configuration
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.net.ConnectivityManager
import android.os.Bundle
import android.os.Handler
import android.view.View
import android.view.Window
import android.widget.FrameLayout
import android.widget.TextView
import android.widget.Toast
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import com.fpt.fpttv.auth.AuthenticationManager
import com.fpt.fpttv.classes.adapter.main.MainViewPagerAdapter
import com.fpt.fpttv.classes.application.AppApplication
import com.fpt.fpttv.classes.base.BaseDaggerActivity
import com.fpt.fpttv.classes.base.BaseFragment
import com.fpt.fpttv.classes.log.LogCenter
import com.fpt.fpttv.classes.util.AppConfig
import com.fpt.fpttv.classes.util.ImageUtil
import com.fpt.fpttv.classes.util.ScreenManager
import com.fpt.fpttv.classes.util.ScreenUtil
import com.fpt.fpttv.classes.util.extension.*
import com.fpt.fpttv.classes.view.CustomSnackbar
import com.fpt.fpttv.classes.view.CustomToast
import com.fpt.fpttv.ui.homemenu.HomeFragment2
import com.fpt.fpttv.ui.iptv.IPTVFragmentv3
import com.fpt.fpttv.ui.notification.NotificationDetailDialog
import com.fpt.fpttv.ui.offline.DatabaseManager
import com.fpt.fpttv.ui.offline.DownloadCenterFragment
import com.fpt.fpttv.ui.offline.LocalChapter
import com.fpt.fpttv.ui.profile.ProfileFragment
import com.fpt.fpttv.ui.search.GlobalSearchFragmentV3
import com.fpt.fpttv.ui.splashscreen.SplashScreenActivity
import com.fpt.fpttv.ui.survey.SurveyViewModel
import com.fpt.fpttv.ui.testpip.TestLogFragment
import com.google.android.material.tabs.TabLayout
import com.squareup.picasso.Picasso
import com.squareup.picasso.Target
import io.realm.Realm
import javax.inject.Inject
import kotlinx.android.synthetic.main.main_screen.*
import kotlinx.coroutines.async
import kotlinx.coroutines.delay
import vn.belvelin.truyenhinh.foxy.R

/**
 * Implements ScreenManager so fragments can ask this activity to show, replace, pop or return to
 * sub-screens inside subScreenContainer.
 */
class MainScreenActivity : BaseDaggerActivity(), ScreenManager {

    /**
     * Both view models are assigned in onCreate before the deep-link code or any observer uses
     * them; reading them earlier throws UninitializedPropertyAccessException.
     */
    lateinit var viewModel: MainViewModel
    lateinit var surveyViewModel: SurveyViewModel
    /**
     * Set by a back press that reaches the exit rule and reset 500 ms later; a second such press
     * inside that window kills the app.
     */
    var canExit: Boolean = false
    /**
     * Lazy because resources cannot be read while the activity is being constructed, only after it
     * is attached to its context.
     */
    private val noNetworkAnimateDistance: Float by lazy {
        resources.getDimension(R.dimen.dp20)
    }

    /**
     * Created in onCreate once the layout is set; null before that.
     */
    var customSnackBar: CustomSnackbar? = null
    /**
     * Injected; onCreate uses it to decide whether a deep link must first pass through the splash
     * screen.
     */
    @Inject
    lateinit var authenticationManager: AuthenticationManager

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Stored before any routing, so the time is recorded even when this instance immediately
        // hands off to the splash screen.
        AppConfig.INSTANCE.saveHomeTimeCache(System.currentTimeMillis())
        d(TAG)

        val fpToken = AppConfig.INSTANCE.getFCMToken()
        val deviceId = AppConfig.INSTANCE.deviceId

        // Both come from the inherited factory and are scoped to this activity's ViewModelStore.
        viewModel = ViewModelProvider(this, viewModelFactory).get(MainViewModel::class.java)
        surveyViewModel = ViewModelProvider(this, viewModelFactory).get(SurveyViewModel::class.java)

        intent?.let {
            d(TAG + "intent.dataString == ${it.dataString}")

            // A missing data string becomes empty, which never contains the scheme, so intents
            // without a link fall through to handleRunProperly.
            val deepLink: String = it.dataString ?: ""
            if (deepLink.contains("ftv://")
                && !it.getBooleanExtra(
                    EXTRA_IS_RESTART, false
                )
            ) {
                // Arriving from the splash screen, the link is resolved here; the view model later
                // posts deepLinkState, which observeData turns into navigation.
                if (it.getBooleanExtra(EXTRA_IS_START_FROM_SPLASH_SCREEN, false)) {
                    viewModel.handleDeepLink(deepLink)
                } else if (it.getBooleanExtra(EXTRA_IS_START_FROM_NOTIFICATION, false)
                    || authenticationManager.isAuthorized().not()
                ) {
                    // The notification flag is cleared on this intent before the hand-off. The
                    // splash intent carries only the link data, not these extras, and this
                    // instance finishes so the splash screen takes over.
                    it.putExtra(EXTRA_IS_START_FROM_NOTIFICATION, false)
                    val splashIntent = Intent(this, SplashScreenActivity::class.java)
                    splashIntent.data = getIntent()?.data
                    startActivity(splashIntent)
                    finish()
                } else {
                    handleRunProperly()
                }
            } else {
                handleRunProperly()
            }
        } ?: handleRunProperly()

        // Posts an empty value only to fire the survey campaign check; the payload is not read on
        // this side.
        surveyViewModel.surveyCampaignTrigger.postValue("")

        setContentView(R.layout.main_screen)

        val mSubScreenContainer = findViewById<FrameLayout>(R.id.subScreenContainer)
        // The snackbar is anchored to the sub-screen container rather than the pager.
        customSnackBar = CustomSnackbar.make(mSubScreenContainer, 0)

        DatabaseManager.validateChapterLicenseStage()

        val appPackage =
            AppConfig.INSTANCE.sharedPreferences.getString("vn.belvelin.truyenhinh.foxy_PACKAGE_ID", "")
        // Download resuming and the WAN address refresh run only when the stored package id equals
        // this value; any other value, or the empty default, skips the whole block.
        if (appPackage == "157") {
            // One-shot flag: when set, this launch skips the resume check once and clears the flag
            // so the next launch runs it.
            if (AppApplication.INSTANCE.notNeedValidateDownload) {
                AppApplication.INSTANCE.notNeedValidateDownload = false
            } else {
                var shouldContinue: Boolean
                // A storage device needs no runtime permission. Otherwise write permission must
                // already be granted; when it is not, it is requested and this launch resumes
                // nothing.
                if (AppConfig.INSTANCE.isStorageDevice) {
                    shouldContinue = true
                } else {
                    shouldContinue =
                        ContextCompat.checkSelfPermission(
                            this,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE
                        ) == PackageManager.PERMISSION_GRANTED


                    if (!shouldContinue) {
                        ActivityCompat.requestPermissions(
                            this,
                            arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE),
                            111
                        )
                    }
                }

                if (shouldContinue) {
                    // Chapters are copied out of Realm before the instance is closed, because
                    // managed results cannot be read after close. At most two are taken: five
                    // pending rows yield the first two in query order.
                    val listDataRC: ArrayList<LocalChapter> = arrayListOf()
                    val realm = Realm.getDefaultInstance()

                    // Selects the current account's chapters whose downloadState is none of the
                    // five listed values.
                    val chapterPending = realm.where(LocalChapter::class.java)
                        .equalTo("userID", AppConfig.INSTANCE.accountId)
                        .notEqualTo("downloadState", 3)
                        .notEqualTo("downloadState", 4)
                        .notEqualTo("downloadState", 6)
                        .notEqualTo("downloadState", 2)
                        .notEqualTo("downloadState", -1)
                        .findAll()

                    if (chapterPending.size > 2) {
                        listDataRC.addAll(realm.copyFromRealm(chapterPending.take(2)))
                    } else {
                        listDataRC.addAll(realm.copyFromRealm(chapterPending))
                    }
                    realm.close()

                    if (listDataRC.isNotEmpty()) {
                        val downloadWifi = AppConfig.INSTANCE.isDownloadWifi
                        val connectivity =
                            getSystemService(CONNECTIVITY_SERVICE) as ConnectivityManager
                        var currentNetworkType = 0
                        // The first network in allNetworks order that is Wi-Fi or mobile decides:
                        // 1 for Wi-Fi, 2 for mobile, and 0 if neither appears or every info is
                        // null. With both present, whichever is listed first wins.
                        for (network in connectivity.allNetworks) {
                            val networkInfo = connectivity.getNetworkInfo(network)
                            if (networkInfo != null) {
                                if (networkInfo.type == ConnectivityManager.TYPE_WIFI) {
                                    currentNetworkType = 1
                                    break
                                }
                                if (networkInfo.type == ConnectivityManager.TYPE_MOBILE) {
                                    currentNetworkType = 2
                                    break
                                }
                            }
                        }

                        // Whatever the Wi-Fi-only setting, downloads start on any network that is
                        // not mobile, including when none was found. With it off on mobile, the
                        // user is asked first.
                        if (currentNetworkType != 2) {
                            for (item in listDataRC) {
                                AppApplication.INSTANCE.downloadManager.download(
                                    item,
                                    item.type
                                )
                            }
                        } else if (downloadWifi.not() && currentNetworkType == 2) {
                            val tvPositive = getString(R.string.dialog_agree)
                            val tvNegative = "Hủy"
                            val dialog =
                                Dialog(this@MainScreenActivity).apply {
                                    // Cancelable with the back key but not by touches outside, per
                                    // setCanceledOnTouchOutside below.
                                    setCancelable(true)
                                    requestWindowFeature(Window.FEATURE_NO_TITLE)
                                    window?.setBackgroundDrawableResource(R.color.transparent)
                                }

                            dialog.setContentView(R.layout.alert_dialog)
                            dialog.setCanceledOnTouchOutside(false)
                            val tvMessage = dialog.findViewById<TextView>(R.id.tvMessage)
                            tvMessage.text =
                                "Tiếp tục tải xuống bằng dữ liệu di động?"

                            val btnPositive = dialog.findViewById<TextView>(R.id.tvPositive)
                            // Confirming starts the same copied chapters as the non-mobile path,
                            // then closes the dialog.
                            btnPositive.setOnClickListener {
                                for (item in listDataRC) {
                                    AppApplication.INSTANCE.downloadManager.download(
                                        item,
                                        item.type
                                    )
                                }
                                dialog.dismiss()
                            }
                            btnPositive.text = tvPositive
                            if (tvNegative.isNotEmpty()) {
                                dialog.findViewById<TextView>(R.id.tvNegative)?.let { btnNegative ->
                                    dialog.dismiss()
                                    btnNegative.setOnClickListener {
                                        dialog.dismiss()
                                    }
                                    btnNegative.text = tvNegative
                                    btnNegative.visible()
                                }
                            }
                            dialog.show()
                        }
                    } else {
                        // With no pending chapters for this account, the download manager picks
                        // its next queued item instead.
                        AppApplication.INSTANCE.downloadManager.downloadNextPending()
                    }
                }
            }

            // Runs on every launch under this package id, including when the one-shot flag skipped
            // the download check.
            AppApplication.appViewModel.refreshIpWan()
        }
    }

    /**
     * Unless the one-shot flag is set, the queue is stopped from advancing. Then every item whose
     * downloadState is 1 is marked paused, its content manager suspended and its speed handler
     * stopped, and the list is emptied. When the flag is set, it is only cleared, leaving
     * downloads running for this one destroy.
     */
    override fun onDestroy() {
        val app = AppApplication.INSTANCE
        if (app.notNeedPauseDownload) {
            app.notNeedPauseDownload = false
        } else {
            val downloadManager = app.downloadManager
            downloadManager.notExecuteNextPending = true
            for (item in downloadManager.listDownload) {
                if (item.downloadState == 1) {
                    item.paused = true
                    item.offlineContentManager?.suspend()
                    item.stopSpeedHandler()
                }
            }
            app.downloadManager.listDownload.clear()
        }
        super.onDestroy()
    }

    /**
     * The new intent replaces getIntent(), so restart() later re-launches with it. Its link is
     * resolved directly, without the scheme, restart or splash checks done in onCreate.
     */
    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        setIntent(intent)
        intent?.apply {
            dataString?.let {
                viewModel.handleDeepLink(it)
            }
        }
    }

    override fun initViews() {
        with(window) {
            decorView.setBackgroundColor(resources.getColor(R.color.colorBlack))
        }

        // Whenever the last sub-screen is popped, the pager's current page is told it is visible
        // again.
        supportFragmentManager.addOnBackStackChangedListener {
            val count = supportFragmentManager.backStackEntryCount
            if (count == 0) {
                findViewPagerCurrentFragment()?.onBackFromOtherScreen()
            }
        }

        ivHomeBannerClose.onClickDelay {
            layoutBanner.fadeOut(isGone = true)
        }

        val connectivity =
            getSystemService(CONNECTIVITY_SERVICE) as ConnectivityManager
        // With no network active or connecting, the download page (index 3) becomes the start
        // page. The tabs do not exist yet, so selectPage only stores 3 in defaultTabPosition,
        // which setPagerPage and getTabAt below then use.
        if (connectivity.activeNetworkInfo?.isConnectedOrConnecting != true) {
            selectPage(3)
            AppApplication.appViewModel.updateNetworkStatus(false)
        }

        vpMain.run {
            disableScroll = true

            // A limit of 4 with five pages keeps every page alive whichever page is current, so no
            // tab fragment is destroyed when switching.
            this.offscreenPageLimit = 4

            // List order fixes the page indices 0 to 4 used by the tabs, by setPagerPage's names
            // and by selectPage calls such as 2 for IPTV and 3 for downloads.
            val listFragment = ArrayList<Fragment>()
            listFragment.add(HomeFragment2().apply { arguments = null })
            listFragment.add(GlobalSearchFragmentV3())
            listFragment.add(IPTVFragmentv3())
            listFragment.add(DownloadCenterFragment())
            listFragment.add(ProfileFragment().apply { arguments = null })

            adapter = MainViewPagerAdapter(supportFragmentManager, listFragment)
        }

        // The initial page is logged with method "0"; tab selections later log with "1".
        setPagerPage(defaultTabPosition, "0")

        tlNavigation.apply {
            // appStyle "1" switches every tab icon to the pink selector set; any other value keeps
            // the default set. Tabs are added in page order, so a tab's position equals its page
            // index.
            val appStyle = AppConfig.INSTANCE.appStyle
            addHomeTab(
                if (appStyle != "1") R.drawable.main_tab_home_selector else R.drawable.main_tab_home_pink_selector,
                "Home"
            )
            addHomeTab(
                if (appStyle != "1") R.drawable.main_tab_search_selector else R.drawable.main_tab_search_pink_selector,
                "Search"
            )
            addHomeTab(
                if (appStyle != "1") R.drawable.main_tab_iptv_selector else R.drawable.main_tab_iptv_pink_selector,
                "IPTV"
            )
            addHomeTab(
                if (appStyle != "1") R.drawable.main_tab_download_selector else R.drawable.main_tab_download_pink_selector,
                "Download"
            )
            addHomeTab(
                if (appStyle != "1") R.drawable.main_tab_more_selector else R.drawable.main_tab_more_pink_selector,
                "More"
            )

            // Attached after the tabs exist and before the default tab is selected, so that
            // selection reaches the listener.
            addOnTabSelectedListener(tabSelectedListener)

            getTabAt(defaultTabPosition)?.select()
        }

        if ("N" == "S") {
            setLogVisible(AppConfig.INSTANCE.isDebugVisible)
            fabLog.onClickDelay {
                val fragment = TestLogFragment()
                fragment.show(supportFragmentManager, "")
            }
        }
    }

    override fun observeData() {
        handleUpdateState()

        // Banners are acted on only while the home tab is selected; other emissions are dropped. A
        // first-login banner takes priority over an event banner.
        viewModel.showBanner.observe(this, Observer {
            if (tlNavigation.selectedTabPosition == 0) {
                runOnUiThread {
                    if (it.showFirstLoginBanner) {
                        if (it.firstLoginImg.isNotBlank()) {
                            ImageUtil.get("Default").load(it.firstLoginImg).into(target)
                        }
                    } else if (it.showEventBanner) {
                        // Position picks the event image: "0" header, "1" center, "2" footer,
                        // anything else an empty url. Only the center image is loaded into this
                        // activity's overlay. Every other position, empty url included, is posted
                        // as a (position, url) pair to showHomeBanner.
                        val imageUrl = when (it.position) {
                            "0" -> it.eventHeaderImg
                            "1" -> it.eventCenterImg
                            "2" -> it.eventFooterImg
                            else -> ""
                        }
                        when (it.position) {
                            "1" -> {
                                if (imageUrl.isNotBlank()) {
                                    ImageUtil.get("Default").load(imageUrl).into(target)
                                }
                            }
                            else -> viewModel.showHomeBanner.postValue(Pair(it.position, imageUrl))
                        }
                    }
                }
            }
        })

        // A status whose ordinal is 1, with campaign data marked to show, opens the survey
        // sub-screen, again only on the home tab.
        surveyViewModel.surveyCampaignStatus.observe(this, Observer {
            if (it.status.ordinal == 1) {
                it.data?.let { campaign ->
                    if (campaign.shouldShow && tlNavigation.selectedTabPosition == 0) {
                        showScreen("SURVEY_SCREEN")
                    }
                }
            }
        })

        surveyViewModel.surveyAnswerStatus.observe(this, Observer { })

        // Only show network alert after 1s waiting
        Handler().postDelayed(
            {
                // tvNetworkError's isEnabled doubles as the last state shown: true after the
                // connected message, false after the lost one. Only a change of state updates the
                // banner, so repeated identical statuses do nothing. The connected text hides
                // itself after 2000 ms, while the lost text stays until a connected status
                // arrives.
                AppApplication.appViewModel.networkStatus.observe(this, Observer {
                    it?.let { status ->
                        d(TAG + status)
                        if (status) {
                            this.tvNetworkError.run {
                                if (!isEnabled) {
                                    text = getString(R.string.got_internet_connection)
                                    isEnabled = true
                                    visible()
                                    Handler().postDelayed(
                                        {
                                            gone()
                                        }, 2000
                                    )
                                }
                            }
                        } else {
                            this.tvNetworkError.run {
                                if (isEnabled) {
                                    text = getString(R.string.no_internet_connection)
                                    isEnabled = false
                                    visible()
                                }
                            }
                        }
                    }
                })

                // Each true emission shows the toast again; false or null shows nothing.
                AppApplication.appViewModel.cellularNetworkStatus.observe(this, Observer {
                    if (it == true) {
                        CustomToast.makeText(
                            this,
                            getString(R.string.d2g_cellular_downloading),
                            Toast.LENGTH_SHORT
                        ).show()
                    }
                })
            }, 1000
        )

        // The visible page is notified before any navigation. The event's ordinal then picks the
        // target: 0 to 3 open a detail screen, 4 and 5 the IPTV page, 6 downloads, 7 sport
        // fullscreen, 8 search, 9 a notification dialog, and 10 requests the notification list.
        viewModel.deepLinkState.observe(this, Observer {
            it?.let {
                findViewPagerCurrentFragment()?.onDeepLinkTriggered()
                when (it.ordinal) {
                    0, 1, 2, 3 -> showDetail(it.id, it.firstValue, it.secondValue)
                    4, 5 -> selectPage(2)
                    6 -> selectPage(3)
                    7 -> showSportFullscreen(it.id, it.firstValue)
                    8 -> selectPage(1)
                    9 -> NotificationDetailDialog().apply {
                        arguments = Bundle().apply {
                            putString("DATA", it.id)
                        }
                    }.show(supportFragmentManager, "notificationDialogDetail")
                    10 -> viewModel.isOpenListNotification.postValue(true)
                }
            }
        })

        // Missing values fall back to player type 0, end time 60, real-time play 30 and bookmark
        // time 0.
        viewModel.appConfig.observe(this, Observer {
            it?.let {
                AppConfig.INSTANCE.run {
                    with(sharedPreferences.edit()) {
                        putInt("_PLAYER_TYPE", it.player ?: 0)
                        putInt("_ENDTIME_MOVIE", it.endTimeMovie ?: 60)
                        putInt("_REALTIME_PLAY", it.realTimePlay ?: 30)
                        putInt("_TIME_SAVE_BOOKMARK", it.timeAllowSaveBookmark ?: 0)
                        apply()
                    }
                    // Logo times arrive as strings; null or non-numeric text such as "abc" is
                    // stored as 0. These writes use commit, so they are on disk before the update
                    // notice below.
                    cachedDB.edit()
                        .putLong("logoShowTime", it.logoShowTime?.toLongOrNull() ?: 0)
                        .commit()
                    cachedDB.edit()
                        .putLong("logoHideTime", it.logoHideTime?.toLongOrNull() ?: 0)
                        .commit()
                    this.isPopupActiveFPlay = it.isPopupActiveFPlay == 1
                    this.popupActiveFPlay = it.popupActiveFPlay

                    // Posted last so observers of mConfigUpdateStatus read preferences that
                    // already hold the new values.
                    viewModel.mConfigUpdateStatus.postValue(Bundle())
                }
            }
        })
    }

    /**
     * An existing detail screen is reused by handing it the new arguments, and nothing is added to
     * the back stack. Otherwise, if the IPTV tab is showing, the home tab is selected 50 ms later
     * with clearAll false, so the detail screen added right after is not popped by that tab
     * change.
     */
    private fun showDetail(menuId: String?, data: String?, chapterId: String?) {
        val detailScreen = supportFragmentManager.findFragmentByTag("DETAIL_SCREEN")
        val args = Bundle().apply {
            putString("MENU_ID", menuId)
            putString("DATA", data)
            putString("CHAPTER_ID", chapterId)
        }
        if (detailScreen != null) {
            (detailScreen as BaseFragment).run {
                arguments = args
                onNewArgs(args)
            }
            return
        }
        if (tlNavigation?.selectedTabPosition == 2) {
            lifecycleScope.async {
                delay(50)
                selectPage(0, false)
            }
        }
        showScreen("DETAIL_SCREEN", args)
    }

    /**
     * Same reuse rule as showDetail, for the sport fullscreen and without any tab switch.
     */
    private fun showSportFullscreen(menuId: String?, data: String?) {
        val sportScreen = supportFragmentManager.findFragmentByTag("SPORT_FULLSCREEN")
        val args = Bundle().apply {
            putString("MENU_ID", menuId)
            putString("DATA", data)
        }
        if (sportScreen != null) {
            (sportScreen as BaseFragment).run {
                arguments = args
                onNewArgs(args)
            }
            return
        }
        showScreen("SPORT_FULLSCREEN", args)
    }

    /**
     * A flag of 0 makes this a no-op. The fragment's screenId serves both as the tag that
     * findFragmentByTag lookups match and as the back-stack name that backTo pops to.
     */
    override fun replace(fragment: BaseFragment, flag: Int) {
        if (flag != 0) {
            supportFragmentManager.beginTransaction()
                .replace(R.id.subScreenContainer, fragment, fragment.screenId).addToBackStack(
                    fragment.screenId
                )
                .commit()
        }
    }

    /**
     * Like replace, but adds on top, so earlier sub-screens stay in the container beneath the new
     * one.
     */
    override fun show(fragment: BaseFragment, flag: Int) {
        if (flag != 0) {
            supportFragmentManager.beginTransaction()
                .add(R.id.subScreenContainer, fragment, fragment.screenId).addToBackStack(
                    fragment.screenId
                )
                .commit()
        }
    }

    /**
     * Flag 0 pops the entries above the named one and leaves the named screen on top.
     */
    override fun backTo(screenId: String) {
        supportFragmentManager.popBackStack(
            screenId,
            0
        )
    }

    /**
     * Pops the top back-stack entry synchronously, so the change is applied before this returns.
     */
    override fun remove(fragment: BaseFragment) {
        supportFragmentManager.popBackStackImmediate()
    }

    /**
     * Back goes first to the top sub-screen, then to the current pager page; either one stops the
     * chain by returning false. Only when both let it through does the exit rule apply: a first
     * press shows a message and arms canExit for 500 ms, and a second press within that time kills
     * the app.
     */
    override fun onBackPressed() {
        val subScreen =
            supportFragmentManager.findFragmentById(R.id.subScreenContainer) as BaseFragment?
        if (subScreen != null) {
            if (!subScreen.onBackPressed()) return
        }

        val mainScreen = findViewPagerCurrentFragment()
        if (mainScreen != null) {
            if (!mainScreen.onBackPressed()) return
        }

        if (canExit) {
            killApp()
        } else {
            canExit = true
            toast(getString(R.string.app_exit_message))
            Handler().postDelayed({
                canExit = false
            }, 500)
        }
    }

    /**
     * Pairs with the registration in onResume, so the receiver is only registered while the
     * activity is resumed.
     */
    override fun onPause() {
        unregisterReceiver(networkStatusReceiver) // Unregister when application is in background
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
        // RegisterReceiver when Application is running
        registerReceiver(networkStatusReceiver, IntentFilter("vn.belvelin.truyenhinh.foxy_NETWORK_STATUS"))

        // Set system UI flags for the current orientation
        window.decorView.post {
            // Posted to the decor view so it runs after the window is attached. Landscape hides
            // the status and navigation bars; portrait sets only the sticky flag, which drops
            // those hide flags. Other orientation values leave the flags unchanged.
            when (resources.configuration.orientation) {
                Configuration.ORIENTATION_LANDSCAPE -> {
                    window.decorView.systemUiVisibility =
                        (View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                            or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                            or View.SYSTEM_UI_FLAG_FULLSCREEN
                            or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION)
                }
                Configuration.ORIENTATION_PORTRAIT -> {
                    window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                }
            }
        }
    }

    /**
     * onTabUnselected runs before onTabSelected, so onUnSelected reaches the page still showing,
     * since the pager has not moved yet. onSelected then goes to the new position before
     * setPagerPage moves there. A tab without a custom view is never switched to.
     */
    val tabSelectedListener = object : TabLayout.OnTabSelectedListener {
        override fun onTabReselected(tab: TabLayout.Tab?) {
            findViewPagerCurrentFragment()?.onReselected()
        }

        override fun onTabUnselected(tab: TabLayout.Tab?) {
            tab?.let {
                val iconView = it.customView?.findViewById<View>(R.id.ivTabIcon)
                iconView?.apply {
                    isSelected = false
                }
                findViewPagerCurrentFragment()?.onUnSelected()
            }
        }

        override fun onTabSelected(tab: TabLayout.Tab?) {
            tab?.let {
                val customView = it.customView
                if (customView != null) {
                    val iconView = customView.findViewById<View>(R.id.ivTabIcon)
                    iconView.isSelected = true
                    findViewPagerFragment(it.position)?.onSelected()
                    setPagerPage(it.position, "1")
                }
            }
        }
    }

    override fun setLogVisible(isVisible: Boolean) {
        if (isVisible) {
            fabLog.show()
        } else {
            fabLog.hide()
        }
    }

    fun findViewPagerCurrentFragment(): BaseFragment? {
        return findViewPagerFragment(vpMain.currentItem)
    }

    /**
     * Returns the fragment at that index in the adapter's list, or null when there is no adapter
     * or the adapter is empty.
     */
    fun findViewPagerFragment(position: Int): BaseFragment? {
        return vpMain.adapter?.let {
            if (it.count > 0) {
                (it as MainViewPagerAdapter).listData[position] as BaseFragment?
            } else null
        }
    }

    /**
     * Start page read by initViews; selectPage writes it when the tab bar or the requested tab
     * does not exist yet.
     */
    var defaultTabPosition: Int = 0

    /**
     * clearAll defaults to true, which pops every back-stack entry (null name with
     * POP_BACK_STACK_INCLUSIVE), so the chosen tab is not left behind sub-screens.
     */
    fun selectPage(
        position: Int,
        clearAll: Boolean = true,
    ) {
        tlNavigation?.run {
            this.getTabAt(position)?.run {
                select()
            } ?: run {
                defaultTabPosition = position
            }
        } ?: run {
            defaultTabPosition = position
        }
        if (clearAll) {
            supportFragmentManager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE)
        }
    }

    /**
     * Logs the move as leaving the recorded tab for this one, then records this tab. Example:
     * moving from home to position 2 logs appName HOME, appId 0, itemName IPTV and itemId 2. When
     * the recorded values are empty, the new tab fills both sides, and positions outside 0 to 4
     * get an empty name.
     */
    fun setPagerPage(position: Int, method: String) {
        viewModel.run {
            val appIdStr = position.toString()
            val appNameStr = when (position) {
                0 -> "HOME"
                1 -> "SEARCH"
                2 -> "IPTV"
                3 -> "DOWNLOAD"
                4 -> "PROFILE"
                else -> ""
            }
            val log = LogCenter.createLog().apply {
                this.logId = "2"
                this.appName = if (currentTabName != "") currentTabName else appNameStr
                this.appId = if (currentTabId != "") currentTabId else appIdStr
                this.screen = "Navigator"
                this.event = "EnterTab"
                this.itemId = appIdStr
                this.itemName = appNameStr
                this.method = method
            }
            sendLog(log)
            currentTabName = appNameStr
            currentTabId = appIdStr
        }

        // false switches without the paging animation.
        vpMain.setCurrentItem(position, false)
    }

    /**
     * Nothing is shown when ScreenUtil returns no fragment for the id, or when the fragment's
     * layoutFlag is null, since the 0 fallback makes show a no-op.
     */
    fun showScreen(screenId: String, arguments: Bundle? = null) {
        val screen = ScreenUtil.getFragment(screenId, arguments)
        screen?.let {
            show(it, it.layoutFlag ?: 0)
        }
    }

    /**
     * The boolean extra defaults to false, so a broadcast without it reports no network.
     */
    val networkStatusReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            intent?.let {
                val networkStatus =
                    it.getBooleanExtra("vn.belvelin.truyenhinh.foxy_NETWORK_STATUS", false)
                viewModel.mNetworkStatus.postValue(networkStatus)
            }
        }
    }

    fun hideBottom() {
        tlNavigation.gone()
    }

    fun showBottom() {
        tlNavigation.visible()
    }

    /**
     * Any non-portrait orientation hides the tab bar, and portrait shows it; the network banner is
     * hidden in both. Changes are posted to the views' queues, so they run after the current pass.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        if (newConfig.orientation != Configuration.ORIENTATION_PORTRAIT) {
            tlNavigation?.post {
                tlNavigation?.gone()
            }
            tvNetworkError?.post {
                tvNetworkError.gone()
            }
        } else {
            tlNavigation?.post {
                tlNavigation?.visible()
            }
            tvNetworkError?.post {
                tvNetworkError.gone()
            }
        }
    }

    /**
     * Kept as a field so the Picasso target stays strongly referenced while the activity lives,
     * since Picasso holds targets only weakly. On success the bitmap is shown and the banner fades
     * in; failures are only logged.
     */
    val target = object : Target {
        override fun onBitmapLoaded(bitmap: Bitmap?, from: Picasso.LoadedFrom?) {
            ivHomeBanner.setImageBitmap(bitmap)
            layoutBanner.fadeIn()
        }

        override fun onBitmapFailed(e: Exception?, errorDrawable: Drawable?) {
            d(TAG + "onBitmapFailed ${e?.message}")
        }

        override fun onPrepareLoad(placeHolderDrawable: Drawable?) {
        }
    }

    /**
     * Marks the intent so the new instance skips deep-link routing in onCreate, then relaunches
     * with the same data and extras.
     */
    override fun restart() {
        intent.putExtra(EXTRA_IS_RESTART, true)
        finish()
        startActivity(intent)
    }

    /**
     * Intent extra keys read in onCreate; restart() sets EXTRA_IS_RESTART.
     */
    companion object {
        const val EXTRA_IS_START_FROM_NOTIFICATION = "isStartFromNotification"
        const val EXTRA_IS_START_FROM_SPLASH_SCREEN = "isStartFromSplashScreen"
        const val EXTRA_IS_RESTART = "isRestart"
    }
}
