/*
 * Builds the Dagger component, then in onCreate sets up Realm with a migrating default
 * configuration, AppsFlyer attribution logging, the offline download service and a D2GManager.
 * networkListener shares networkStatus with a delayed task on taskHandler. onAvailable cancels any
 * pending offline task, marks the network online, and then resumes, flags or suspends downloads
 * depending on Wi-Fi and the download-on-Wi-Fi setting. onLost posts an offline update for 3
 * seconds later. The callbacks read the lateinit fields connectivityManager and downloadManager,
 * so they must only fire after onCreate has set both. pickProfile restarts the UI at the profile
 * picker.
 */
package com.fpt.fpttv.classes.application

import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkCapabilities
import android.os.Handler

import com.appsflyer.AppsFlyerConversionListener
import com.appsflyer.AppsFlyerLib
import com.bitmovin.player.offline.OfflineContentManager
import com.fpt.fpttv.classes.log.LogCenter2
import com.fpt.fpttv.classes.util.AppConfig
import com.fpt.fpttv.classes.util.extension.logger
import com.fpt.fpttv.data.model.other.AppNetworkStatus
import com.fpt.fpttv.data.realm.D2GMigration
import com.fpt.fpttv.di.component.AppComponent
import com.fpt.fpttv.di.component.DaggerAppComponent
import com.fpt.fpttv.ui.authentication.pickprofile.PickProfileActivity
import com.fpt.fpttv.ui.main.AppViewModel
import com.fpt.fpttv.ui.offline.D2GManager
import com.fpt.fpttv.ui.offline.D2GService

import dagger.android.AndroidInjector
import dagger.android.support.DaggerApplication

import io.realm.Realm
import io.realm.RealmConfiguration

import java.util.Locale

import vn.belvelin.truyenhinh.foxy.R

class AppApplication : DaggerApplication() {
    var appComponent: AppComponent? = null

    private val LOG_TAG: String = "AppApplication"

    companion object {
        /**
         * Assigned in the init block, so it is set as soon as the application object is
         * constructed, before onCreate runs.
         */
        lateinit var INSTANCE: AppApplication

        // Any locale other than "vi" falls back to "vi"
        var LANGUAGE: String = Locale.getDefault().language.takeIf { it == "vi" } ?: "vi"
        /**
         * One AppViewModel for the whole process, created on first access; the network callbacks
         * push their status into it.
         */
        val appViewModel: AppViewModel by lazy { AppViewModel() }
    }

    init {
        INSTANCE = this
    }

    lateinit var downloadManager: D2GManager
    lateinit var connectivityManager: ConnectivityManager

    /**
     * Synchronized on itself because onAvailable and the delayed onLost task both write it. id
     * keeps the last available network, so the loss of a different network is ignored.
     */
    private val networkStatus: AppNetworkStatus = AppNetworkStatus("", false, false)
    var isNetworkListenerRegistered = false
    val networkListener = object : ConnectivityManager.NetworkCallback() {
        override fun onAvailable(network: Network) {
            super.onAvailable(network)
            LogCenter2.mInstance.startSendLogTask(60000L)
            appViewModel.refreshIpWan()
            val networkId = network.toString()
            val networkCapabilities = connectivityManager.getNetworkCapabilities(network)
            // A null capabilities result counts as neither cellular nor Wi-Fi.
            val getCellularStatus = networkCapabilities?.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) ?: false
            val getWifiStatus = networkCapabilities?.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) ?: false
            // Drops any offline update still pending from onLost, so a drop followed by a
            // reconnect within 3 seconds never reports offline.
            taskHandler.removeCallbacksAndMessages(null)
            synchronized(networkStatus) {
                networkStatus.apply {
                    id = networkId
                    isWifi = getWifiStatus
                    status = true
                }

                appViewModel.updateNetworkStatus(true)
            }
            "Network available:\nId: $networkId\nIsWifi: $getWifiStatus\nIsMobile: $getCellularStatus".logger()
            val isDownloadWifi = AppConfig.INSTANCE.isDownloadWifi()
            // Branch order matters: Wi-Fi is checked first, and on any other transport downloads
            // keep running unless the Wi-Fi-only setting is on. Example: on mobile data with the
            // setting on and two downloads in state 1, both are marked and suspended, and the next
            // Wi-Fi onAvailable restarts them.
            when {
                (getWifiStatus) -> {
                    downloadManager.apply {
                        notExecuteNextPending = false
                        // Only downloads that the else branch marked with resumeWhenWifi are
                        // restarted, and each mark is cleared before download() is called.
                        if (pauseWaitWifi) {
                            pauseWaitWifi = false
                            "resumeWhenWifi".logger()
                            val listResumeWhenWifi = listDownload.filter {
                                it.resumeWhenWifi
                            }
                            listResumeWhenWifi.forEach {
                                it.resumeWhenWifi = false
                                it.download()
                            }
                        }
                    }
                }
                !isDownloadWifi -> {
                    // Downloads continue on mobile data here; cellularNetworkStatus is posted only
                    // when some download has downloadState 1.
                    if (downloadManager.listDownload.any { it.downloadState == 1 }) {
                        appViewModel.cellularNetworkStatus.postValue(true)
                    }
                }
                else -> {
                    "invalidate Download".logger()
                    downloadManager.apply {
                        "pauseWaitWifi".logger()
                        notExecuteNextPending = true
                        pauseWaitWifi = true
                        // An exception stops the loop at that item and is only logged; the entries
                        // after it are left as they were.
                        try {
                            listDownload.forEach {
                                if (it.downloadState == 1) {
                                    it.resumeWhenWifi = true
                                    it.paused = true
                                    it.offlineContentManager?.suspend()
                                }
                            }
                        } catch (e: Exception) {
                            e.message.logger()
                        }
                    }
                }
            }
        }

        override fun onLost(network: Network) {
            super.onLost(network)
            LogCenter2.mInstance.apply {
                sendLogTask?.cancel()
                sendLogTask = null
            }
            val networkId = network.toString()
            val networkCapabilities = connectivityManager.getNetworkCapabilities(network)
            val getCellularStatus = networkCapabilities?.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) ?: false
            val getWifiStatus = networkCapabilities?.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) ?: false

            // Runs 3000 ms later on taskHandler. Example: Wi-Fi "A" becomes available, then mobile
            // "B", then "A" is lost; id is "B" and, with isFirstTime false, nothing changes.
            taskHandler.postDelayed({
                synchronized(networkStatus) {
                    with(networkStatus) {
                        val isValid = (id == networkId) || isFirstTime
                        if (isValid) {
                            isFirstTime = false
                            isWifi = getWifiStatus
                            status = false
                            appViewModel.updateNetworkStatus(false)
                        }
                    }
                }
            }, 3000L)
            // This local check only chooses the log message; the status itself changes only in the
            // delayed task above.
            val connectivityManager = getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
            if (connectivityManager.activeNetworkInfo?.isConnectedOrConnecting == true) {
                "onLost but still connected".logger(LOG_TAG)
            } else {

                "offline".logger()
            }
        }
    }

    private val taskHandler = Handler()

    // The component DaggerAppComponent builds; DaggerApplication.onCreate injects this
    // application with it, and it is kept as appComponent.
    override fun applicationInjector(): AndroidInjector<out DaggerApplication> {
        return DaggerAppComponent(this, null).also { appComponent = it }
    }

    /**
     * pickProfile sets both of these to true; nothing shown here resets them.
     */
    var notNeedPauseDownload: Boolean = false
    var notNeedValidateDownload = false
    override fun onCreate() {
        super.onCreate()
        // Log sending starts with 0 at startup; onAvailable starts it again with 60000L after
        // onLost has cancelled it.
        LogCenter2.mInstance.startSendLogTask(0)
        // Realm.init must run before the RealmConfiguration below is built.
        synchronized(Realm::class.java) {
            Realm.init(this)
        }
        //AppsFlyerLib
        val afDevKey = getString(R.string.flyer_dev)
        val conversionDataListener = object : AppsFlyerConversionListener {
            // conversionData may be null, in which case nothing is logged.
            override fun onConversionDataSuccess(conversionData: MutableMap<String, Any>?) {
                if (conversionData != null) {
                    for (attr in conversionData) {
                        "conversion_attribute:  ${attr.key} = ${attr.value}".logger(LOG_TAG)
                    }
                }
            }

            override fun onConversionDataFail(errorMessage: String) {
                "error on conversion data load: $errorMessage".logger(LOG_TAG)
            }

            override fun onAppOpenAttribution(attributionData: MutableMap<String, String>) {
                for (attrName in attributionData) {
                    "attribute: ${attrName.key} = ${attrName.value}".logger(LOG_TAG)
                }
            }

            override fun onAttributionFailure(errorMessage: String) {
                "error onAttributionFailure : $errorMessage".logger(LOG_TAG)
            }
        }
        // init registers the key and the listener before startTracking begins, so the listener is
        // attached first.
        AppsFlyerLib.getInstance().init(afDevKey, conversionDataListener, this)
        AppsFlyerLib.getInstance().startTracking(this)
        // Opening a realm stored with a schema version older than 7 runs D2GMigration.
        Realm.setDefaultConfiguration(
            RealmConfiguration.Builder().apply {
                schemaVersion(7)
                migration(D2GMigration())
            }.build()
        )
        connectivityManager = getSystemService(CONNECTIVITY_SERVICE) as ConnectivityManager

        // Set before D2GManager is created: D2GService becomes the download service, and segments
        // download one at a time.
        OfflineContentManager.setDownloadServiceClass(D2GService::class.java)
        OfflineContentManager.getOfflineConfiguration().setMaxSimultaneousSegmentDownloads(1)

        //App System
        downloadManager = D2GManager(this)
    }

    fun pickProfile(message: String, profileId: String) {
        notNeedPauseDownload = true
        notNeedValidateDownload = true
        Intent(this, PickProfileActivity::class.java).apply {
            // CLEAR_TASK together with NEW_TASK removes the activities in the current task and
            // makes the picker its new root. NEW_TASK is also required to start an activity from
            // the application context.
            flags = Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK
            putExtra("message", message)
            putExtra("profileId", profileId)
        }.run {
            startActivity(this, null)
        }
    }
}
