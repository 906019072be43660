/*
 * Runs the launch screen: it gets a destination screen from the view model, may first route
 * through a full-screen open-ad, and caps the wait with a timer. Two LiveData observers share
 * canChangeScreen, pendingNavigation, adsData and isAdsLoadSuccess. A destination that arrives
 * before the ad status is parked in pendingNavigation. It is released by the ad status, by the
 * image prefetch callback or by the timer; handleNavigation clears it first, so it is launched
 * once. onCreate also does startup setup: stored version code, locale, network listener and
 * notification channel.
 */
package com.fpt.fpttv.ui.splashscreen

import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Intent
import android.content.res.Configuration
import android.net.NetworkCapabilities
import android.net.NetworkRequest
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.util.Log
import android.widget.TextView

import androidx.core.content.edit
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope

import com.fpt.fpttv.appmirage.AppMirage
import com.fpt.fpttv.appmirage.AppMirageResult
import com.fpt.fpttv.classes.application.AppApplication
import com.fpt.fpttv.classes.base.BaseDaggerActivity
import com.fpt.fpttv.classes.log.LogCenter
import com.fpt.fpttv.classes.util.AppConfig
import com.fpt.fpttv.classes.util.AppImageType
import com.fpt.fpttv.classes.util.AppImageUtil
import com.fpt.fpttv.classes.util.ImageUtil
import com.fpt.fpttv.classes.util.extension.showAlertDialog
import com.fpt.fpttv.data.model.entity.OpenAdsEntity
import com.fpt.fpttv.data.model.other.structure.Status
import com.fpt.fpttv.ui.ads.AdsActivity
import com.fpt.fpttv.ui.authentication.pickprofile.PickProfileActivity
import com.fpt.fpttv.ui.main.MainScreenActivity
import com.fpt.fpttv.ui.splashscreen.SplashScreenNavigation.MAIN_ACTIVITY as MAIN
import com.fpt.fpttv.ui.splashscreen.SplashScreenNavigation.PICK_PROFILE_ACTIVITY as PICK_PROFILE
import com.fpt.fpttv.ui.splashscreen.SplashScreenNavigation.WELCOME_ACTIVITY as WELCOME
import com.fpt.fpttv.ui.welcome.WelcomeActivity
import com.google.firebase.FirebaseApp
import com.google.gson.Gson
import com.squareup.picasso.Callback

import java.util.Locale

import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

import vn.belvelin.truyenhinh.foxy.BuildConfig
import vn.belvelin.truyenhinh.foxy.R

class SplashScreenActivity : BaseDaggerActivity() {

    /**
     * Upper bound in milliseconds on waiting for the ad; when it ends, the coroutine in onCreate
     * launches any parked destination.
     */
    private val screenMaxDuration: Long = 3000
    private lateinit var viewModel: SplashScreenViewModel
    /**
     * Stays false until the first ad status arrives, and until then destinations are parked
     * instead of launched. It is set back to false just before a parked destination is released.
     */
    private var canChangeScreen = false

    private var pendingNavigation: SplashScreenNavigation? = null

    private var adsData: OpenAdsEntity? = null


    /**
     * Set only by the prefetch callback; handleNavigation shows the ad screen only when this and
     * adsData.isShow are both true.
     */
    private var isAdsLoadSuccess: Boolean = false

    /**
     * Picasso fetch callback for the ad image. Success releases a parked destination at once, now
     * with the ad; an error only logs, so a parked destination then waits for the timer.
     */
    private val adsLoadCallback = object : Callback {
        override fun onSuccess() {
            if (BuildConfig.DEBUG) Log.e(TAG, "onAdsSuccess")

            isAdsLoadSuccess = true

            if (pendingNavigation != null) {
                canChangeScreen = false

                if (BuildConfig.DEBUG) Log.e(TAG, "onSuccess")

                handleNavigation(pendingNavigation ?: return)
            }
        }

        override fun onError(e: Exception?) {
            if (e != null) e.printStackTrace()
            if (BuildConfig.DEBUG) Log.e(TAG, "onInternalError")
        }
    }

    override fun observeData() {
        // If no ad status has arrived yet, the destination is parked; otherwise it is launched at
        // once, and it gets the ad screen only if the image has already loaded.
        viewModel.mNavigation.observe(this@SplashScreenActivity, Observer { screen ->
            if (screen != null) {
                when (canChangeScreen) {
                    true -> {
                        if (BuildConfig.DEBUG) Log.e(TAG, "onSuccess")

                        handleNavigation(screen)
                    }
                    false -> pendingNavigation = screen
                }
            }
        })

        viewModel.adsStatus.observe(this@SplashScreenActivity, Observer {
            // Any status, success or not, lets later destinations go straight through.
            canChangeScreen = true
            when (it.status) {
                Status.SUCCESS -> {
                    if (BuildConfig.DEBUG) Log.e(TAG, "Ads: ${Gson().toJson(it.data)}")

                    // A blank image means there is nothing to load, so a parked destination goes
                    // on at once; a non-blank image keeps it parked until the fetch succeeds or
                    // the timer fires.
                    if ((it.data as OpenAdsEntity).img.isNotBlank()) {
                        val imageUrl: String = AppImageUtil.getImageUrl(
                            it.data.img,
                            AppConfig.INSTANCE.getImageWidth(1f),
                            AppImageType.HEADER
                        )

                        if (BuildConfig.DEBUG) Log.e(TAG, "adsImage: $imageUrl")

                        // The stored entity carries the sized image URL that is fetched, so
                        // AdsActivity gets the same URL. It is set first: on a memory hit the
                        // fetch calls onSuccess at once.
                        adsData = it.data.also { it.img = imageUrl }

                        // fetch downloads the image into the cache without a target view; nothing
                        // is shown here.
                        ImageUtil.get("Default").load(imageUrl)
                            .fetch(adsLoadCallback)
                    } else {
                        if (pendingNavigation != null) {
                            canChangeScreen = false

                            if (BuildConfig.DEBUG) Log.e(TAG, "EmptyAdsImageUrl")

                            handleNavigation(pendingNavigation ?: return@Observer)

                        }
                    }
                }

                else -> {
                    // Any status other than SUCCESS releases a parked destination without an ad.
                    if (pendingNavigation != null) {
                        canChangeScreen = false

                        if (BuildConfig.DEBUG) Log.e(TAG, "onAdsError")

                        handleNavigation(pendingNavigation ?: return@Observer)
                    }
                }
            }
        })
    }

    private fun handleNavigation(screen: SplashScreenNavigation) {
        // Cleared first so the timer, the fetch callback and the status observer cannot launch the
        // same parked destination again.
        pendingNavigation = null

        // Both must hold: an entity with isShow true but no loaded image skips the ad, and so does
        // a loaded image whose entity has isShow false.
        if (isAdsLoadSuccess && adsData?.isShow == true) {
            // AdsActivity gets the real destination as a negative code: -1 welcome, -2 main, -3
            // pick profile.
            val destination: Int = when (screen) {
                WELCOME -> -1
                MAIN -> -2
                PICK_PROFILE -> -3
            }

            // A msgRes of 0 means no message and gives an empty string instead of a resource
            // lookup.
            val msg: String = when {
                screen.msgRes == 0 -> ""
                else -> getString(screen.msgRes)
            }

            val adsEntity: OpenAdsEntity = adsData!!
            startActivity(Intent(this@SplashScreenActivity, AdsActivity::class.java).apply {
                // The splash intent's extras and the deep link are passed along to the ad screen.
                putExtras(this@SplashScreenActivity.intent)
                data = deepLinkUrl
                putExtra("destination", destination)
                putExtra("watchTime", adsEntity.showTime)
                putExtra("optionalTime", adsEntity.optionalTime)
                putExtra("img", adsEntity.img)
                putExtra("msg", msg)
            }, null)

            // Finishing takes the splash off the back stack; the return skips the direct launches
            // below.
            finish()
            return
        }

        when (screen) {
            WELCOME -> {
                val msg: String = when {
                    screen.msgRes == 0 -> ""
                    else -> getString(screen.msgRes)
                }

                if (BuildConfig.DEBUG) Log.e(TAG, "startWelcome")

                // Unlike the main and ad paths, the welcome screen gets only the deep link and the
                // message, not the splash intent's extras.
                startActivity(Intent(this@SplashScreenActivity, WelcomeActivity::class.java).apply {
                    data = deepLinkUrl
                    putExtra("message", msg)
                }, null)

                finish()
            }

            MAIN -> {
                if (BuildConfig.DEBUG) Log.e(TAG, "startMain")

                startActivity(Intent(this@SplashScreenActivity, MainScreenActivity::class.java).apply {
                    putExtras(this@SplashScreenActivity.intent)
                    data = deepLinkUrl
                    putExtra("isStartFromNotification", false)
                    putExtra("isStartFromSplashScreen", true)
                }, null)

                finish()
            }

            PICK_PROFILE -> {
                if (BuildConfig.DEBUG) Log.e(TAG, "startPickProfile")

                startActivity(Intent(this@SplashScreenActivity, PickProfileActivity::class.java).apply {
                    data = deepLinkUrl
                }, null)

                finish()
            }
        }
    }

    override fun initViews() {
        findViewById<TextView>(R.id.tvSplashScreenVersion).text =
            getString(R.string.version_, getString(R.string.APP_VERSION_NAME))

        // A new session is created each time the splash screen is created and stored in
        // LogCenter.APP_SESSION.
        val sesson = AppConfig.INSTANCE.createSesson()
        LogCenter.APP_SESSION = sesson
    }

    private var deepLinkUrl: Uri? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        AppConfig.isRunFromTheStart = true

        // The style saved for the next launch becomes the current one; commit = true writes
        // synchronously, so later reads of appStyle during startup see it.
        AppConfig.INSTANCE.cachedDB.getString("nextAppStyle", "0").also {
            AppConfig.INSTANCE.cachedDB.edit(commit = true) { putString("appStyle", it) }
        }

        FirebaseApp.initializeApp(this)
        super.onCreate(savedInstanceState)

        // Kept so the result can hold both the value before the loop and the value after it.
        val versionCode = AppMirage.appConfig.savedAppVersionCode

        val result: AppMirageResult = try {
            // Steps the stored code forward: 0 goes to 11120, then 12430, then 13060 in three
            // passes; any value from 1 to 12429 takes two passes; 12430 or more is set straight to
            // 13060, even if it was higher. The loop ends once the value reaches 13060.
            do {
                AppMirage.appConfig.savedAppVersionCode.let {
                    if (it == 0)
                        AppMirage.appConfig.savedAppVersionCode = 11120
                    else if (it < 12430)
                        AppMirage.appConfig.savedAppVersionCode = 12430
                    else
                        AppMirage.appConfig.savedAppVersionCode = 13060
                }
            } while (AppMirage.appConfig.savedAppVersionCode < 13060)
            // Result code -1 marks the normal path; -2, from the catch, makes onCreate show an
            // error dialog and skip the rest of the setup.
            AppMirageResult(
                -1,
                versionCode,
                AppMirage.appConfig.savedAppVersionCode,
                "",
            )
        } catch (e: Exception) {
            e.printStackTrace()
            AppMirageResult(
                -2,
                versionCode,
                AppMirage.appConfig.savedAppVersionCode,
                e.message ?: "Unknown error",
            )
        }

        // Change language
        val myLocale = Locale("vi")
        // The default locale and the resource configuration are both switched to Vietnamese
        // ("vi").
        Locale.setDefault(myLocale)
        resources.apply {
            val conf = Configuration(configuration)
            conf.setLocale(myLocale)
            updateConfiguration(conf, displayMetrics)
        }

        AppApplication.INSTANCE.apply {
            // Matches networks with internet capability over either cellular or Wi-Fi.
            val request = NetworkRequest.Builder()
                .addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
                .addTransportType(NetworkCapabilities.TRANSPORT_CELLULAR)
                .addTransportType(NetworkCapabilities.TRANSPORT_WIFI)
                .build()
            // The callback stays registered for the process; a later splash start must not
            // register the same callback again.
            if (!isNetworkListenerRegistered) {
                connectivityManager.registerNetworkCallback(
                    request,
                    networkListener
                )
                isNetworkListenerRegistered = true
            }
        }

        if (result.result == -2) {
            showAlertDialog(
                false,
                result.msg,
                R.string.close_dialog,
                0,
                {},
                null
            )
        } else {
            viewModel =
                ViewModelProvider(this, viewModelFactory)[SplashScreenViewModel::class.java]

            // The deep link comes from the intent data, or else from the "content" string extra.
            intent?.also { intent ->
                deepLinkUrl =
                    intent.data ?: Uri.parse(intent.getStringExtra("content") ?: "")
            }

            setContentView(R.layout.activity_splash_screen)

            // Notification channels exist only from API 26 (O); creating one with an ID that
            // already exists does not make a second channel.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                val channelName = "Thông báo"
                val importance = NotificationManager.IMPORTANCE_DEFAULT
                val mChannel =
                    NotificationChannel("CHANNEL_ID_1", channelName, importance)
                mChannel.description = "Thông báo"
                val notificationManager =
                    getSystemService(NOTIFICATION_SERVICE) as NotificationManager
                notificationManager.createNotificationChannel(mChannel)
            }

            // Tied to the activity lifecycle, so it is cancelled with the activity. After
            // screenMaxDuration it launches any parked destination, with the ad only if the image
            // has loaded by then.
            lifecycleScope.launch {
                delay(screenMaxDuration)

                if (BuildConfig.DEBUG) Log.e(TAG, "onMaxDurationEnd")

                if (pendingNavigation != null) {
                    handleNavigation(pendingNavigation ?: return@launch)
                }
            }

            AppApplication.appViewModel.clearFirebaseTopic()
        }

        // Runs in both branches, including after the error dialog.
        AppApplication.appViewModel.getAppTheme()
    }

    override fun getActivityThemeResId(): Int {
        return R.style.AppSplashScreenTheme
    }

    override fun onDestroy() {
        // The view model is created only on the non-error path, hence the check; setting the
        // callback to null drops the manager's reference to it.
        if (::viewModel.isInitialized) viewModel.authenticationManager.callback = null
        super.onDestroy()
    }
}
